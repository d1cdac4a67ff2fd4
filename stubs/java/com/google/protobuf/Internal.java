// Stand-in for protobuf: Internal and its ProtobufList.
package com.google.protobuf;

import java.util.List;

public final class Internal {
    private Internal() {
    }

    public interface ProtobufList<E> extends List<E> {
    }
}
