package org.greenrobot.eventbus;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Robolectric makes a new application for every test in one process; MyApplication installs the default
 * EventBus (with the app's subscriber index), which EventBus allows once a process. Before each test's
 * application is made, this drops the last test's default bus.
 */
public class DefaultBusReset implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        EventBus.defaultInstance = null;
    }
}
