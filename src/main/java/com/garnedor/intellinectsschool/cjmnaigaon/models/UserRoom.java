package com.garnedor.intellinectsschool.cjmnaigaon.models;

/**
 * A chat room the user may enter (User.chatRoomAuth).
 */
public class UserRoom {
}
