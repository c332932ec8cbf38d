/*
 * Publish/subscribe registry from topic names to listeners. subscribe creates a TopicSubscribers
 * group on demand. unsubscribe and unsubscribeAll drop groups that become empty. publish looks up
 * the group under the map lock, then calls each listener synchronously on the caller's thread.
 * postPublish does the same work on the main thread and blocks a background caller until it has
 * finished. subscribeOnHandler registers a wrapper that re-posts each message to a handler. Two
 * locks are used: the topics map lock and a lock per TopicSubscribers.
 */
package com.velvovex.security.apps.antivirus;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MessageBus {
    /**
     * Default target for subscribeOnHandler when the caller passes no handler.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final HashMap<String, TopicSubscribers> topics = new HashMap<String, TopicSubscribers>();


    public boolean isEmpty() {
        synchronized (topics) {
            return topics.isEmpty();
        }
    }

    /**
     * A null listener is ignored. A listener already present for the topic is not added twice,
     * because TopicSubscribers checks with contains.
     */
    public void subscribe(final String topic, final MessageListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (topics) {
            TopicSubscribers subscribers = topics.get(topic);
            if (subscribers == null) {
                subscribers = new TopicSubscribers();
                topics.put(topic, subscribers);
            }
            subscribers.addListener(listener);
        }
    }

    public void subscribeOnHandler(final String topic, final MessageListener listener, final Handler handler) {
        // The anonymous wrapper is what gets registered. Unsubscribing with the original listener
        // therefore does not match it, and each call adds a separate wrapper.
        subscribe(topic, new MessageListener() {
            @Override
            public void onMessage(final String topic, final BusMessage message) {
                final Handler realHandler = handler == null ? mainHandler : handler;
                final MessageListener wrapper = this;
                realHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The check runs when the posted task executes, not at publish time. A
                        // message queued before the wrapper was removed is therefore dropped.
                        if (hasSubscriber(topic, wrapper)) {
                            listener.onMessage(topic, message);
                        }
                    }
                });
            }
        });
    }

    public void unsubscribe(String topic, MessageListener listener) {
        synchronized (topics) {
            TopicSubscribers subscribers = topics.get(topic);
            if (subscribers != null) {
                subscribers.removeListener(listener);
                // Removing empty groups keeps isEmpty accurate and stops the map from growing with
                // dead topics.
                if (subscribers.isEmpty()) {
                    topics.remove(topic);
                }
            }
        }
    }

    public void unsubscribeAll(MessageListener listener) {
        synchronized (topics) {
            // Removes entries through the iterator, because removing through the map while
            // iterating would throw ConcurrentModificationException.
            for (Iterator<Map.Entry<String, TopicSubscribers>> t = topics.entrySet().iterator(); t.hasNext(); ) {
                Map.Entry<String, TopicSubscribers> entry = t.next();
                TopicSubscribers subscribers = entry.getValue();
                subscribers.removeListener(listener);
                if (subscribers.isEmpty()) {
                    t.remove();
                }
            }
        }
    }

    private boolean hasSubscriber(String topic, MessageListener listener) {
        synchronized (topics) {
            TopicSubscribers subscribers = topics.get(topic);
            boolean hasListener = false;
            if (subscribers != null) {
                hasListener = subscribers.hasListener(listener);
            }
            return hasListener;
        }
    }

    public void publish(String topic) {
        publish(topic, null);
    }

    public void publish(String topic, BusMessage message) {
        DebugLog.log(topic + " " + message);
        TopicSubscribers subscribers = null;
        // Only the lookup holds the map lock. Listeners run outside it, so slow listeners do not
        // block subscribe and unsubscribe on other threads.
        synchronized (topics) {
            subscribers = topics.get(topic);
        }
        if (subscribers != null) {
            subscribers.dispatch(topic, message);
        }
    }

    public void postPublish(final String topic) {
        postPublish(topic, null);
    }

    public void postPublish(final String topic, final BusMessage message) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                publish(topic, message);
            }
        });
    }

    private void runOnMainThread(final Runnable runnable) {
        // On the main thread, the runnable runs inline; waiting there for a posted task would
        // never finish.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            runnable.run();
        } else {
            final Object lock = new Object();
            // The lock is taken before posting, and the posted task needs the same lock to notify.
            // The notify therefore cannot happen before wait has released the lock.
            synchronized (lock) {
                try {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            runnable.run();
                            synchronized (lock) {
                                lock.notify();
                            }
                        }
                    });
                    lock.wait();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    class TopicSubscribers {
        private final List<MessageListener> listeners = new ArrayList<MessageListener>();

        private TopicSubscribers() {
        }

        boolean isEmpty() {
            return listeners.isEmpty();
        }

        void addListener(MessageListener listener) {
            synchronized (this) {
                if (listener != null && !listeners.contains(listener)) {
                    listeners.add(listener);
                }
            }
        }

        boolean removeListener(MessageListener listener) {
            synchronized (this) {
                return listeners.remove(listener);
            }
        }

        boolean hasListener(MessageListener listener) {
            synchronized (this) {
                return listeners.contains(listener);
            }
        }

        /**
         * Listeners are copied to an array under the lock and called outside it. A listener can
         * then subscribe or unsubscribe during dispatch without disturbing the loop. A listener
         * removed mid-dispatch still receives this message.
         */
        void dispatch(String topic, BusMessage message) {
            MessageListener[] listenersArray;
            synchronized (this) {
                listenersArray = new MessageListener[listeners.size()];
                listeners.toArray(listenersArray);
            }
            for (MessageListener listener : listenersArray) {
                listener.onMessage(topic, message);
            }
        }
    }
}
