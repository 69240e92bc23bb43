/*
 * Maps one row of the ORMLite table "data", whose text columns can hold either plain or encrypted
 * values. Calling encryptDecrypt with a password attaches a cipher. From then on each text setter
 * stores the encrypted form and each text getter returns the decrypted one. Before that call,
 * values pass through unchanged. The public fields hold the stored form, so code that reads them
 * directly gets no decryption.
 */
package com.alsatro.ralvatec.model.VO;

import com.alsatro.ralvatec.controller.EncryptDecrypt;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A Value Object (VO) to represent a mapped element and its fields
 * @see EncryptDecrypt
 */
@DatabaseTable(tableName = "data")
public class Item {

    @DatabaseField(generatedId = true, columnName = "_id")
    public int id;
    @DatabaseField(columnName = "cuenta")
    public String account;
    @DatabaseField
    public String user;
    @DatabaseField
    public String pass;
    @DatabaseField
    public String notes;
    @DatabaseField
    public long category;
    /**
     * Not annotated with DatabaseField, so it is not a column. An Item loaded by ORMLite starts
     * with null here, and its getters return the stored text until encryptDecrypt is called.
     */
    private EncryptDecrypt encryptDecrypt = null;

    public Item() {
        // ORMLite needs a no-arg constructor
    }

    /**
     * Reuses an existing cipher by resetting its password instead of replacing it. Values already
     * stored are not re-encrypted, so changing the password after setting fields leaves those
     * fields under the old one.
     */
    public void encryptDecrypt(String metaPassw){
        if(encryptDecrypt != null)
            encryptDecrypt.setPassword(metaPassw);
        else
            encryptDecrypt = new EncryptDecrypt(metaPassw);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {

        this.id = id;
    }
    /**
     * Exceptions from decrypt propagate to the caller, which is why each text getter and setter
     * declares throws Exception.
     */
    public String getAccount() throws Exception {
        return encryptDecrypt != null ? encryptDecrypt.decrypt(account): account;
    }
    public void setAccount(String account) throws Exception{
        if(encryptDecrypt != null)
            this.account = (encryptDecrypt.encrypt(account));
        else
            this.account = account;
    }

    public String getUser() throws Exception {
        return encryptDecrypt != null ? encryptDecrypt.decrypt(user): user;
    }

    public void setUser(String user) throws Exception{
        if(encryptDecrypt != null)
            this.user = (encryptDecrypt.encrypt(user));
        else
            this.user = user;
    }

    public String getPass() throws Exception {
        return encryptDecrypt != null ? encryptDecrypt.decrypt(pass): pass;
    }

    public void setPass(String pass) throws Exception{
        if(encryptDecrypt != null)
            this.pass = (encryptDecrypt.encrypt(pass));
        else
            this.pass = pass;

    }

    public String getNotes() throws Exception {
        return encryptDecrypt != null ? encryptDecrypt.decrypt(notes): notes;
    }

    public void setNotes(String notes) throws Exception{
        if(encryptDecrypt != null)
            this.notes = (encryptDecrypt.encrypt(notes));
        else
            this.notes = notes;
    }
    /**
     * Id and category never pass through the cipher; only account, user, pass and notes do.
     */
    public long getCategory() {
        return category;
    }
    public void setCategory(long category) {
        this.category = category;
    }
}
