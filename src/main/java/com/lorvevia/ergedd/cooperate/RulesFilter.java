/*
 * Parses a JSON array of ActionRule objects into one shared object and splits them into per-type
 * lists kept in rulesByType. parseRules stores the parsed list in rules and then calls groupRules,
 * so the groups are rebuilt only after a parse that succeeds. Any exception during parsing or
 * logging is printed and swallowed, and the groups from an earlier successful parse stay in place.
 * Callers reach the shared object through getInstance, which creates it lazily under a class lock.
 */
package com.lorvevia.ergedd.cooperate;

import com.google.gson.reflect.TypeToken;

import app.core.common.rule.ActionRule;
import app.util.JsonUtils;
import app.util.Logger;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RulesFilter {
    public enum Type {
        VIDEO(1),
        AUDIO(2);

        Type(int value) {
        }
    }

    /**
     * Set lazily by getInstance; the constructor is public, so other instances can still be
     * created beside this one.
     */
    public static RulesFilter instance;
    public List<ActionRule> rules;
    public Map<String, Boolean> boolCache = new HashMap<>();
    /**
     * The synchronized wrapper locks each single put or get, and groupRules writes keys 1 and 2.
     */
    public Map<Integer, List<ActionRule>> rulesByType = Collections.synchronizedMap(new HashMap<>());

    public static RulesFilter getInstance() {
        // The null check and the creation both run while holding the class lock, so two threads
        // calling at once receive the same object.
        synchronized (RulesFilter.class) {
            if (instance == null) {
                synchronized (RulesFilter.class) {
                    if (instance == null) {
                        instance = new RulesFilter();
                    }
                }
            }
        }

        return instance;
    }

    public RulesFilter() {
        boolCache = new HashMap<>();
    }

    public void parseRules(String json) {
        try {
            // The anonymous TypeToken subclass captures the generic List<ActionRule> type, so Gson
            // builds ActionRule objects rather than plain maps.
            java.lang.reflect.Type type = new TypeToken<List<ActionRule>>() {}.getType();
            rules = (List<ActionRule>) JsonUtils.fromJson(json, type);
            // If the JSON yields a null list, size() throws here, the catch below handles it, and
            // groupRules is never reached.
            Logger.logInfo("convert------>", rules.size() + " " + rules.toString());
            groupRules();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 按类型分组：1 为视频规则，2 为音频规则
    public void groupRules() {
        // A null or empty list returns early, so entries already in rulesByType are kept rather
        // than cleared.
        if (rules == null || rules.size() == 0) {
            return;
        }
        List<ActionRule> videoRules = new ArrayList<>();
        List<ActionRule> audioRules = new ArrayList<>();
        // With no scheduler given, fromIterable emits on the calling thread, so both lists are
        // complete before the puts below.
        Observable.fromIterable(rules).subscribe(item -> {
            if (item.getType() == 1) {
                videoRules.add(item);
            } else if (item.getType() == 2) {
                audioRules.add(item);
            }
        });

        // Each call replaces both lists. For example, rules of types 1, 2 and 3 give a one-item
        // list under key 1 and a one-item list under key 2, and the type-3 rule is stored nowhere.
        rulesByType.put(1, videoRules);
        rulesByType.put(2, audioRules);
    }

    public RuleItem findRule(int data_type, Type type) {

        return null;
    }

    public class RuleItem {
        public String getType2() {
            throw null;
        }

        @Override
        public String toString() {
            throw null;
        }
    }
}
