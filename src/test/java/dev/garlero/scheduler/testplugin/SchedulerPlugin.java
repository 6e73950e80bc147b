/*
 * An empty LoPlugin that the scheduler tests start so it can own their tasks.
 */
package dev.garlero.scheduler.testplugin;

import dev.garlero.core.LoPlugin;

public class SchedulerPlugin extends LoPlugin {}
