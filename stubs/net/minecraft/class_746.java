/* Stand-in for Minecraft's ClientPlayerEntity: the local player on the client. */
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_746 extends class_1657 {
    public class_746(class_1937 world, GameProfile profile) {
        super(world, profile);
    }
}
