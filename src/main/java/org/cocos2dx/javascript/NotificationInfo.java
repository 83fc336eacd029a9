package org.cocos2dx.javascript;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One local notification: what it shows, when it fires and whom a tap opens. It travels to
 * AlarmService inside the alarm intent as a string (Base64 of its Java serialization).
 */
public class NotificationInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public int id;
    public long triggerTime;
    public List triggerTimes = new ArrayList();
    public Class<?> receiverClass;
    public String param;
    public String title;
    public String content;
    public String subText;
    public int iconId;

    public static String serialize(NotificationInfo info) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(info);
        out.close();
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }

    public static NotificationInfo deserialize(String data) throws IOException, ClassNotFoundException {
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(data, Base64.NO_WRAP)));
        try {
            return (NotificationInfo) in.readObject();
        } finally {
            in.close();
        }
    }
}
