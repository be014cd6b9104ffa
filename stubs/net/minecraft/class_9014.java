/* Stand-in for Minecraft's ScoreAccess: sets one holder's score. */
package net.minecraft;

public interface class_9014 {
    void method_55410(int score);
}
