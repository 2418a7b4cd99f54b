/*
 * Marker type with no methods, passed to logo adapters with an animation view.
 */
package com.belsanex.cn.ganga.offline.basic;

public interface SFAnimationCompleteCallback {
}
