/*
 * Keeps one Context for registering receivers by action name and for sending broadcast intents
 * whose payload goes under the "result" extra. The single instance holds the Context from the
 * first getInstance call and a map from action to receiver; addAction fills that map and destroy
 * reads it to unregister. Each register and send step catches its own exception and prints it, so
 * callers never see a failure.
 */
package com.valritro.com.gzedu.Utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BroadcastManager {
    public final static String WX_PAY_RESULT_ACTION = "WX_PAY_RESULT_ACTION";
    public final static String WX_AUTH_RESULT_ACTION = "WX_AUTH_RESULT_ACTION";
    public final static String MAIL_TABLE_CLICK_ACTION = "MAIL_TABLE_CLICK_ACTION";

    private Context mContext;
    private static BroadcastManager instance;
    /**
     * Holds the last receiver registered for each action, so a later addAction with the same
     * action replaces the entry and destroy can only reach that later receiver.
     */
    private Map<String, BroadcastReceiver> receiverMap;

    private BroadcastManager(Context context) {
        this.mContext = context;
        this.receiverMap = new HashMap<>();
    }

    /**
     * Creates the instance on the first call only; the context passed on any later call is
     * ignored.
     */
    public static BroadcastManager getInstance(Context context) {
        if (BroadcastManager.instance == null) {
            BroadcastManager.instance = new BroadcastManager(context);
        }
        return BroadcastManager.instance;
    }

    public void addAction(String action, BroadcastReceiver receiver) {
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(action);
            this.mContext.registerReceiver(receiver, intentFilter);
            this.receiverMap.put(action, receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers one receiver against a single filter that holds every action, then maps each
     * action to that receiver so destroy can find it by any of them.
     */
    public void addAction(String[] actions, BroadcastReceiver receiver) {
        try {
            IntentFilter intentFilter = new IntentFilter();
            for (String action : actions) {
                intentFilter.addAction(action);
            }
            this.mContext.registerReceiver(receiver, intentFilter);
            for (String action : actions) {
                this.receiverMap.put(action, receiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendBroadcast(String action, Object content) {
        // A payload that is not Serializable, including null, is dropped and nothing is sent.
        if (!(content instanceof Serializable)) {
            return;
        }

        try {
            Intent intent = new Intent();
            intent.setAction(action);
            intent.putExtra("result", (Serializable) content);
            this.mContext.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendBroadcast(String action, String content) {
        try {
            Intent intent = new Intent();
            intent.setAction(action);
            intent.putExtra("result", content);
            this.mContext.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendBroadcast(String action, JSONObject content) {
        try {
            Intent intent = new Intent();
            intent.setAction(action);
            // Sent as text, so receivers read the "result" extra as a String.
            intent.putExtra("result", content.toString());
            this.mContext.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendBroadcast(String action, int content) {
        try {
            Intent intent = new Intent();
            intent.setAction(action);
            intent.putExtra("result", content);
            this.mContext.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendBroadcast(String action, ArrayList content){
        try {
            Intent intent = new Intent();
            intent.setAction(action);
            intent.putStringArrayListExtra("result",content);
            this.mContext.sendBroadcast(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Unregisters the receiver mapped to each given action and skips actions with no receiver; the
     * entries stay in the map afterwards.
     */
    public void destroy(String... actions) {
        // The try wraps the whole loop, so when two passed actions share one receiver, the second
        // unregister throws IllegalArgumentException and the remaining actions are not processed.
        try {
            if (this.receiverMap != null) {
                for (String action : actions) {
                    BroadcastReceiver receiver = this.receiverMap.get(action);
                    if (receiver != null) {
                        this.mContext.unregisterReceiver(receiver);
                    }
                }
            }
        } catch (IllegalArgumentException e) {
        }
    }
}
