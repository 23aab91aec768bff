package com.lorvevia.ergedd.data;

/**
 * The app-version answer under the name the older upgrade listener uses; same fields as Upgrade.
 */
public class AppUpdataInfo extends Upgrade {
}
