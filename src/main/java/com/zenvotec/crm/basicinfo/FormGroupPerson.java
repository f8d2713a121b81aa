/*
 * Carries one group person entry as a name, an ID, a flag and a type, each with a plain getter and
 * setter; nothing is checked, and the int fields read 0 until they are set.
 */
package com.zenvotec.crm.basicinfo;

public class FormGroupPerson {
    private String personName;
    private int    personID;
    private int flag;
    private int type;
    
    public void setPersonName(String personname) {
        this.personName = personname;
    }
    public String getPersonName() {
        return personName;
    }
    
    public void setPersonID(int personid) {
        this.personID = personid;
    }
    public int getPersonID() {
        return personID;
    }
    
    public void setFlag(int flag) {
        this.flag = flag;
    }
    public int getFlag() {
        return flag;
    }
    
    public void setType(int type) {
        this.type = type;
    }
    public int getType() {
        return type;
    }

}
