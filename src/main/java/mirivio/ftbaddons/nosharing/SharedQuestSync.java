/*
 * Runs from the server tick and, every sharedSyncIntervalTicks ticks, merges quest state for
 * shared tasks among party members who are online together. tick groups online players' personal
 * team data by party id and collects the tasks SharingRules marks shared, along with their quests.
 * Each group of two or more goes to syncGroup, which raises every member to the group's highest
 * progress and spreads completions. Only members whose data changed are marked dirty.
 */
package mirivio.ftbaddons.nosharing;

import mirivio.ftbaddons.config.AddonConfig;
import mirivio.ftbaddons.globalquests.QuestCompletionHandler;

import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.ServerQuestFile;
import dev.ftb.mods.ftbquests.quest.TeamData;
import dev.ftb.mods.ftbquests.quest.task.Task;
import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;
import dev.ftb.mods.ftbteams.api.Team;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * Synchronises progress and completion of the quests listed under
 * {@code noSharing} between party members whose personal teams are online at
 * the same time.
 *
 * <p>These quests are shared only while the members are online together; a
 * member who completes such a quest alone gives nothing to the others until
 * they are next online at the same time.
 */
public final class SharedQuestSync {
    private SharedQuestSync() {}

    public static void tick(MinecraftServer server) {
        AddonConfig.NoSharingSection config = AddonConfig.get().noSharing;
        // Stops when sync is disabled or no shared ids are configured.
        if (!config.sharedSyncEnabled || !config.hasSharedRules()) return;
        // Needs a nonzero interval; with 20, only ticks that are multiples of 20 continue.
        if (server.method_3780() % config.sharedSyncIntervalTicks != 0) return;
        if (ServerQuestFile.INSTANCE == null) return;

        // Group online players' personal team data by their real party team.
        Map<UUID, List<TeamData>> groups = new HashMap<>();
        for (class_3222 player : server.method_3760().method_14571()) {
            Optional<Team> party = FTBTeamsAPI.api().getManager()
                    .getTeamForPlayerID(player.method_5667());
            Optional<Team> personal = PersonalTeams.serverTeam(player.method_5667());
            // Skips players with no team, and players whose current team is their own player team,
            // meaning they are not in a party.
            if (party.isEmpty() || personal.isEmpty()
                    || party.get().getId().equals(personal.get().getId())) continue;
            groups.computeIfAbsent(party.get().getId(), k -> new ArrayList<>())
                    .add(ServerQuestFile.INSTANCE.getOrCreateTeamData(personal.get()));
        }
        // Stops before scanning every task when no party has at least two members online.
        if (groups.values().stream().noneMatch(g -> g.size() > 1)) return;

        // Resolve configured shared quests and their tasks once.
        Map<Long, Quest> quests = new LinkedHashMap<>();
        List<Task> tasks = new ArrayList<>();
        for (Task task : ServerQuestFile.INSTANCE.getAllTasks()) {
            // SharingRules re-parses the configured id lists on each call, so this costs one parse
            // per task in every pass that gets this far.
            if (!SharingRules.isShared(task)) continue;
            tasks.add(task);
            if (task.getQuest() != null) quests.put(task.getQuest().id, task.getQuest());
        }
        // Ends the pass when no task matches a shared rule.
        if (tasks.isEmpty()) return;

        for (List<TeamData> members : groups.values()) {
            if (members.size() > 1) syncGroup(members, tasks, quests);
        }
    }

    private static void syncGroup(List<TeamData> members, List<Task> tasks, Map<Long, Quest> quests) {
        // Records, per member index, whether anything was written, so only those members are
        // marked dirty.
        boolean[] changed = new boolean[members.size()];

        // Progress: everyone reaches the group's maximum per task.
        for (Task task : tasks) {
            // Starts at 0, so a group whose members have progress 2, 7 and 4 gets max 7, and the
            // first and third members are raised to 7.
            long max = 0L;
            for (TeamData member : members) max = Math.max(max, member.getProgress(task));
            for (int i = 0; i < members.size(); i++) {
                if (members.get(i).getProgress(task) < max) {
                    members.get(i).setProgress(task, max);
                    changed[i] = true;
                }
            }
        }

        // Completion: if completed anywhere in the group, apply everywhere.
        for (Quest quest : quests.values()) {
            boolean completedSomewhere = false;
            for (TeamData member : members) {
                // A quest counts as completed when a member has it recorded, or has every task at
                // max progress even though completion is not recorded yet.
                if (member.isCompleted(quest) || allTasksDone(member, quest)) {
                    completedSomewhere = true;
                    break;
                }
            }
            if (!completedSomewhere) continue;
            for (int i = 0; i < members.size(); i++) {
                // Only members not yet completed are written; each gets its own current timestamp.
                if (!members.get(i).isCompleted(quest)) {
                    QuestCompletionHandler.setCompletedBySelf(members.get(i), quest.id, new Date());
                    changed[i] = true;
                }
            }
        }

        for (int i = 0; i < members.size(); i++) {
            if (changed[i]) members.get(i).markDirty();
        }
    }

    private static boolean allTasksDone(TeamData member, Quest quest) {
        // A quest with no tasks never counts as done here, only through isCompleted.
        if (quest.getTasks().isEmpty()) return false;
        for (Task task : quest.getTasks()) {
            // Checks every task of the quest, including tasks that are not shared and so were not
            // raised above.
            if (member.getProgress(task) < task.getMaxProgress()) return false;
        }
        return true;
    }
}
