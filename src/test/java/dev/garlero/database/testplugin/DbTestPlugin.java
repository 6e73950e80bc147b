package dev.garlero.database.testplugin;

import dev.garlero.core.LoPlugin;

/** The plug-in the database, player data and leaderboard tests load. */
public class DbTestPlugin extends LoPlugin {
}
