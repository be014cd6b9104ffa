/* Stand-in for Minecraft's Tameable: an entity that may have an owner. */
package net.minecraft;

import java.util.UUID;

public interface class_6025 {
    UUID method_6139();
}
