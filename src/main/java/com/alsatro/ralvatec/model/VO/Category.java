package com.alsatro.ralvatec.model.VO;

import com.alsatro.ralvatec.controller.EncryptDecrypt;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A Value Object (VO) to represent a category. Its name is stored encrypted, its icon
 * ("ci_<colour>_<icon>") in plain text.
 * @see EncryptDecrypt
 */
@DatabaseTable(tableName = "category")
public class Category {

    @DatabaseField(generatedId = true, columnName = "_id")
    public int id;
    @DatabaseField
    public String name;
    @DatabaseField
    public String icon;
    /**
     * Not a database column. While null, the name passes through unchanged.
     */
    private EncryptDecrypt encryptDecrypt = null;

    public Category() {
        // ORMLite needs a no-arg constructor
    }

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

    public String getName() throws Exception {
        return encryptDecrypt != null ? encryptDecrypt.decrypt(name): name;
    }

    public void setName(String name) throws Exception{
        if(encryptDecrypt != null)
            this.name = (encryptDecrypt.encrypt(name));
        else
            this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
