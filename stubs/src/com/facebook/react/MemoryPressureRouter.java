/** Stand-in for React Native's MemoryPressureRouter; nothing listens here (plain replacement, see README). */
package com.facebook.react;

public class MemoryPressureRouter {
}
