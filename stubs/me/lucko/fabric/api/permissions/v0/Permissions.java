/*
 * Stand-in for the fabric-permissions-api's Permissions. A check asks PermissionCheckEvent, where
 * a permission mod would answer; when none decides, it falls back as the real API does: to the
 * source's op level, or to the given default for an entity.
 */
package me.lucko.fabric.api.permissions.v0;

import net.fabricmc.fabric.api.util.TriState;
import net.minecraft.class_1297;
import net.minecraft.class_2168;

public final class Permissions {
    private Permissions() {
    }

    public static boolean check(class_2168 source, String permission, int defaultRequiredLevel) {
        TriState value = PermissionCheckEvent.EVENT.invoker().onPermissionCheck(source, permission);
        return value == TriState.DEFAULT ? source.method_9259(defaultRequiredLevel) : value == TriState.TRUE;
    }

    public static boolean check(class_1297 entity, String permission, boolean defaultValue) {
        TriState value = PermissionCheckEvent.EVENT.invoker().onPermissionCheck(entity.method_5671(), permission);
        return value == TriState.DEFAULT ? defaultValue : value == TriState.TRUE;
    }
}
