/*
 * A user notification that carries only its type; the only type defined is the user-name change.
 */
package com.rallalix.detectivemaster.entity.event;

public class UserEvent extends BaseEvent {

    /**
     * 修改用户名
     **/
    public final static String TYPE_ALTER_USER_NAME = "alter_user_name";

    public UserEvent(String type) {
        this.type = type;
    }

    @Override
    public String getType() {
        return type;
    }

}
