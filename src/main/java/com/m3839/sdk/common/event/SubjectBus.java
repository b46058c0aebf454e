/*
 * A process-wide singleton routes values to observers by string key, and each key owns one
 * Observable. observe creates the key's subject on first use. setValue for a key nobody has
 * observed yet is dropped, not kept for later observers. release removes the key, so a later
 * observe starts a new, empty subject.
 */
package com.m3839.sdk.common.event;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * 按主题分发消息：observe 订阅，setValue 通知当前的订阅者，release 移除主题及其全部订阅者。
 * 只在主线程使用。
 */
public final class SubjectBus {
    private static final SubjectBus INSTANCE = new SubjectBus();

    private final Map<String, Subject> subjects = new HashMap<>();

    public static SubjectBus get() {
        return INSTANCE;
    }

    public void observe(String key, Observer observer) {
        Subject subject = subjects.get(key);
        if (subject == null) {
            subject = new Subject();
            subjects.put(key, subject);
        }
        // java.util.Observable ignores an observer that is already registered, so observing twice
        // with the same object gives one notification per value.
        subject.addObserver(observer);
    }

    public void setValue(String key, Object value) {
        Subject subject = subjects.get(key);
        if (subject != null) {
            subject.post(value);
        }
    }

    public void release(String key) {
        Subject subject = subjects.remove(key);
        if (subject != null) {
            subject.deleteObservers();
        }
    }

    /**
     * notifyObservers only notifies after setChanged, which is protected, so posting needs this
     * subclass.
     */
    private static final class Subject extends Observable {
        void post(Object value) {
            setChanged();
            notifyObservers(value);
        }
    }
}
