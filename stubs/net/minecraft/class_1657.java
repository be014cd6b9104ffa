/*
 * Stand-in for Minecraft's PlayerEntity: profile, abilities, inventory, held items and the
 * messages the player was sent (action-bar ones marked).
 */
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class class_1657 extends class_1309 {
    public final GameProfile profile;
    public final class_1656 abilities = new class_1656();
    public final class_1661 inventory = new class_1661();
    public final Map<class_1268, class_1799> hands = new EnumMap<>(class_1268.class);
    public final class_1703 field_7512 = new class_1703();
    public final List<String> messages = new ArrayList<>();
    public boolean sneaking;

    public class_1657(class_1937 world, GameProfile profile) {
        super(class_1299.PLAYER, world);
        this.profile = profile;
        this.uuid = profile.getId();
    }

    public GameProfile method_7334() {
        return profile;
    }

    /**
     * Always false, unlike Minecraft, where it follows the player's game mode.
     */
    public boolean method_7325() {
        return false;
    }

    /**
     * Always false, unlike Minecraft's creative-mode check.
     */
    public boolean method_7337() {
        return false;
    }

    public class_1656 method_31549() {
        return abilities;
    }

    public void method_7355() {
    }

    public class_1661 method_31548() {
        return inventory;
    }

    public boolean method_21823() {
        return sneaking;
    }

    public class_1799 method_5998(class_1268 hand) {
        return hands.getOrDefault(hand, new class_1799(null, 0));
    }

    public void method_7353(class_2561 message, boolean actionBar) {
        messages.add((actionBar ? "[action bar] " : "") + message.getString());
    }
}
