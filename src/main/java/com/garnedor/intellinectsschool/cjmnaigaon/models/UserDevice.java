package com.garnedor.intellinectsschool.cjmnaigaon.models;

/**
 * A device registered for the user (User.userRegisteredDevice).
 */
public class UserDevice {
}
