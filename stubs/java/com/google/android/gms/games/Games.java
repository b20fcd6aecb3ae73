package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for Play Games services (not served here). It keeps what reached it: the steps per
 * achievement, the unlocked achievements and the last score per leaderboard. Its intents name the
 * screen they stand for.
 */
public final class Games {
    public static final class Achievements {
        public static final Map<String, Integer> steps = new HashMap<String, Integer>();
        public static final Set<String> unlocked = new HashSet<String>();

        public static void increment(GoogleApiClient client, String id, int numSteps) {
            Integer done = steps.get(id);
            steps.put(id, (done == null ? 0 : done) + numSteps);
        }

        public static void unlock(GoogleApiClient client, String id) {
            unlocked.add(id);
        }

        public static Intent getAchievementsIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
        }
    }

    public static final class Leaderboards {
        public static final Map<String, Long> scores = new HashMap<String, Long>();

        /**
         * Keeps the last score even when it is lower, unlike Play Games, where a leaderboard keeps
         * each player's best.
         */
        public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            scores.put(leaderboardId, score);
        }

        public static Intent getAllLeaderboardsIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
        }
    }
}
