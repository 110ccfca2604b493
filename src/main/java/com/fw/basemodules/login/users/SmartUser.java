/*
 * Plain data holder that Gson turns to and from JSON; several fields have a setter but no getter,
 * so here they are only written and stored.
 */
package com.fw.basemodules.login.users;

/**
 * A signed-in user as the SDK keeps it (see UserStore). Auth types: 1 Facebook, 2 Google. Gender:
 * -1 unknown, 0 male, 1 female. valid is set once the licence login succeeded.
 */
public class SmartUser {

    /**
     * 0 until set, which is neither of the two known auth types.
     */
    private int authType;
    private String authCode;
    private String userId;
    private String username;
    private String displayName;
    private String firstName;
    private String middleName;
    private String lastName;
    private String email;
    private String birthday;
    /**
     * Set to unknown by the field initializer; Gson builds the object through the no-argument
     * constructor, so a stored user without gender also reads back as -1.
     */
    private int gender = -1;
    private String profileLink;
    private String profilePhoto;
    /**
     * False for a fresh SmartUser, such as the one UserStore.getUser returns when none is kept,
     * until setValid(true) is called.
     */
    private boolean valid;

    public int getAuthType() {
        return authType;
    }

    public void setAuthType(int authType) {
        this.authType = authType;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setProfileLink(String profileLink) {
        this.profileLink = profileLink;
    }

    public void setProfilePhoto(String profilePhoto) {
        this.profilePhoto = profilePhoto;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }
}
