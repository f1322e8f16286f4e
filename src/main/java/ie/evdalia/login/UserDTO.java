/*
 * Serializable user record passed between the login screens as an intent extra; toString returns
 * the user name, which is what the list adapter displays.
 */
package ie.evdalia.login;

import java.io.Serializable;

public class UserDTO implements Serializable{

    private static final long serialVersionUID = 1L;

    private int _id;
    private String _userName;
    private Boolean _isInternalUser;
    private String _password;
    private String _uniqueId;

    public String get_Password() {
    	return _password; 	
    }
    
    public void set_Password(String value) {
    	_password = value;
    }
    
    public int get_id() {
	return _id;
    }

    public void set_id(int value) {
	_id = value;
    }

    public String get_userName() {
	return _userName;
    }

    public void set_userName(String value) {
	_userName = value;
    }

    public Boolean get_isInternalUser() {
	return _isInternalUser;
    }
    
    public void set_isInternalUser(Boolean value) {
	_isInternalUser = value;
    }

    public String get_uniqueId() {
    	return _uniqueId;
    }
    
    /**
     * Maps the internal flag to the service's user type, 1 for internal and 2 for external;
     * unboxing throws NullPointerException if the flag was never set.
     */
    public int getUserType() {
    	return _isInternalUser ? 1 : 2 ;    	
    }
    
    
    public void set_uniqueId(String value) {
	_uniqueId = value;
    }
    
    @Override
    public String toString()
    {
    	return _userName;
    }
}
