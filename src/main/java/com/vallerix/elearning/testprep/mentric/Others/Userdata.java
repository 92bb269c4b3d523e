/*
 * Holds a user's token, name, email, password and intro in public fields set by the constructor,
 * token argument first; COURSE_SELECTED starts null.
 */
package com.vallerix.elearning.testprep.mentric.Others;

public class Userdata {
    public String username, useremail, userpassword, Tokens, Intros;

    public Userdata(String token, String userName, String userEmail, String userPassword, String intro) {
        this.Tokens = token;
        this.username = userName;
        this.useremail = userEmail;
        this.userpassword = userPassword;
        this.Intros = intro;
    }
    public String COURSE_SELECTED;
}
