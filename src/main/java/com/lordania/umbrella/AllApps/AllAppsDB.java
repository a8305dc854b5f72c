package com.lordania.umbrella.AllApps;

import b.s.g;

import app.ui.apps.AllAppsDao;

/**
 * Database holding the installed-apps table, reached through getAppDao.
 */
public abstract class AllAppsDB extends g {
    public abstract AllAppsDao getAppDao();
}
