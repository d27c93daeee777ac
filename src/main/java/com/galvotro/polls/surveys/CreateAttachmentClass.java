/*
 * Holds one poll option's title and its attachment path and type, which default to empty strings
 * and the type "none". It is serializable, with writeObject and readObject handling the three
 * strings.
 */
package com.galvotro.polls.surveys;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class CreateAttachmentClass implements Serializable {
    String filepath ,filetype;
    String optiontitle;
    public CreateAttachmentClass(){
        filepath="";
        filetype="none";
        optiontitle="";
    }
    /**
     * readObject reads the strings in exactly this order (path, type, title), so both methods must
     * change together.
     */
    private void writeObject(ObjectOutputStream stream) throws IOException {
        stream.writeObject(filepath);
        stream.writeObject(filetype);
        stream.writeObject(optiontitle);
    }

    private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
        filepath = (String) stream.readObject();
        filetype = (String) stream.readObject();
        optiontitle = (String) stream.readObject();
    }
}
