/* Stand-in for Minecraft's Block: only named as the type of block tags. */
package net.minecraft;

public class class_2248 {
}
