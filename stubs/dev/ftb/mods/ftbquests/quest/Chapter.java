/* Stand-in for FTB Quests' Chapter. */
package dev.ftb.mods.ftbquests.quest;

public class Chapter extends QuestObject {
    public Chapter(long id) {
        super(id);
    }
}
