/*
 * Holds one CONFIGS row as five strings matching the table's data columns. The empty constructor
 * leaves every field null.
 */
package com.raltelin.numisma;

public class ConfigClass {
    String user_id, status, config_type, config_name, config_value;
    public ConfigClass(String mUserId, String mStatus, String mConfigType, String mConfigName, String mConfigValue) {
        this.user_id = mUserId;
        this.status = mStatus;
        this.config_type = mConfigType;
        this.config_name = mConfigName;
        this.config_value = mConfigValue;
    }
    public ConfigClass() {
    }
}
