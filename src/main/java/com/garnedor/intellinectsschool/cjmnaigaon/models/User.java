/*
 * Holds a user account and lets Android pass it between components as a Parcelable. writeToParcel
 * packs id, userId, displayName, password, parent_table_id, guardian and student into one Bundle.
 * CREATOR calls the private constructor, which reads that Bundle back, setting a field only when
 * its key is present. role, mobileNumber, chatRoomAuth and userRegisteredDevice are not written,
 * so a copy that comes back through a parcel has them null.
 */
package com.garnedor.intellinectsschool.cjmnaigaon.models;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class User implements Parcelable {

    private String role;
    /**
     * Boxed, so the field stays null until setId is called.
     */
    private Long id;
    private String userId;
    private String displayName;
    private String password;
    private String mobileNumber;
    private boolean guardian;
    private boolean student;
    private Long parent_table_id;


    private List<UserRoom> chatRoomAuth;
    private List<UserDevice> userRegisteredDevice;


    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public Long getId() {
        return id;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public List<UserRoom> getChatRoomAuth() {
        return chatRoomAuth;
    }

    public void setChatRoomAuth(List<UserRoom> chatRoomAuth) {
        this.chatRoomAuth = chatRoomAuth;
    }

    public List<UserDevice> getUserRegisteredDevice() {
        return userRegisteredDevice;
    }

    public void setUserRegisteredDevice(List<UserDevice> userRegisteredDevice) {
        this.userRegisteredDevice = userRegisteredDevice;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public boolean isGuardian() {
        return guardian;
    }

    public void setGuardian(boolean guardian) {
        this.guardian = guardian;
    }

    public boolean isStudent() {
        return student;
    }

    public void setStudent(boolean student) {
        this.student = student;
    }

    public Long getParent_table_id() {
        return parent_table_id;
    }

    public void setParent_table_id(Long parent_table_id) {
        this.parent_table_id = parent_table_id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // putLong takes a primitive long, so id and parent_table_id are unboxed here. Both must be
        // set before parceling, or the unboxing throws NullPointerException.
        Bundle bundle=new Bundle();
        bundle.putLong("id", this.id);
        bundle.putString("userId", this.userId);
        bundle.putString("displayName", this.displayName);
        bundle.putString("password", this.password);
        bundle.putLong("parent_table_id", this.parent_table_id);
        bundle.putBoolean("guardian", this.guardian);
        bundle.putBoolean("student", this.student);
        dest.writeBundle(bundle);

    }

    /**
     * Android finds the unparcelling factory through this public static field named CREATOR.
     * Creator is used here as a raw type.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    /**
     * The only declared constructor is private, so in this class a User is built only through
     * CREATOR from a parcel.
     */
    private User(Parcel source) {
        readFromParcel(source);
    }

    private void readFromParcel(Parcel in) {
        // Passing the class loader, and setting it on the bundle, lets the bundle resolve its
        // values with this class's loader when they are read.
        Bundle bundle=in.readBundle(getClass().getClassLoader());
        bundle.setClassLoader(getClass().getClassLoader());
        // Each containsKey check leaves the field at its default, null or false, when the parcel
        // lacks that key.
        if(bundle.containsKey("id")) this.id=bundle.getLong("id");
        if(bundle.containsKey("userId")) this.userId=bundle.getString("userId");
        if(bundle.containsKey("displayName")) this.displayName=bundle.getString("displayName");
        if(bundle.containsKey("displayName")) this.password=bundle.getString("password");
        if(bundle.containsKey("parent_table_id")) this.parent_table_id=bundle.getLong("parent_table_id");
        if(bundle.containsKey("guardian")) this.guardian=bundle.getBoolean("guardian");
        if(bundle.containsKey("student")) this.student=bundle.getBoolean("student");
    }
}
