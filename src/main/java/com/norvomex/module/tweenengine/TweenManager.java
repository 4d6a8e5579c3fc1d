package com.norvomex.module.tweenengine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds the tweens that its owner advances. The list is synchronized because tweens may be
 * handed over from other threads while the owner's loop walks it.
 */
public class TweenManager {

    /**
     * The tweens in the order they were handed over.
     */
    public final List<BaseTween> tweens = Collections.synchronizedList(new ArrayList<BaseTween>());

    /**
     * Paused: while set, the owner does not advance the tweens.
     */
    public boolean paused;
}
