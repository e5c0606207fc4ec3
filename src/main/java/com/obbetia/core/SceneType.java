/*
 * The two kinds a SceneBase can carry: Manual and Linkage.
 */
package com.obbetia.core;

public enum SceneType {
    Manual,
    Linkage
}
