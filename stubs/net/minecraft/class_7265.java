/* Stand-in for Minecraft's VehicleInventory: a vehicle with a container, such as a chest boat. */
package net.minecraft;

public interface class_7265 {
}
