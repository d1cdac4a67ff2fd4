// Stand-in for Firebase inject: Provider (a type only here).
package com.google.firebase.inject;

public interface Provider<T> {
}
