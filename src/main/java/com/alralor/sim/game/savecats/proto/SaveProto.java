/*
 * Defines a micro-protobuf message holding one optional string, field 1, with hand-written
 * serialization and parsing. setName marks the field present, and writeTo and getSerializedSize
 * include the field only when it is present. getSerializedSize also stores the size that
 * getCachedSize returns.
 */
package com.alralor.sim.game.savecats.proto;

import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.MessageMicro;

import java.io.IOException;

public final class SaveProto {

    public static final class NameMessage extends MessageMicro {

        private boolean nameSet;
        private String name = "";
        /**
         * -1 means the size has not been computed yet.
         */
        private int cachedSize = -1;

        @Override
        public MessageMicro mergeFrom(CodedInputStreamMicro codedInputStreamMicro) throws IOException {
            return mergeFromStream(codedInputStreamMicro);
        }

        public String getName() {
            return name;
        }

        public boolean isNameSet() {
            return nameSet;
        }

        /**
         * Marks the field present even for an empty string, which is then still written.
         */
        public NameMessage setName(String value) {
            nameSet = true;
            name = value;
            return this;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro codedOutputStreamMicro) throws IOException {
            if (isNameSet()) {
                codedOutputStreamMicro.writeString(1, getName());
            }
        }

        @Override
        public int getCachedSize() {
            // The size is computed on first use only. Later setName calls leave the cache alone,
            // so the value reflects the most recent getSerializedSize call.
            if (cachedSize < 0) {
                getSerializedSize();
            }
            return cachedSize;
        }

        @Override
        public int getSerializedSize() {

            int size = 0;

            if (isNameSet()) {
                size += CodedOutputStreamMicro.computeStringSize(1, getName());
            }

            cachedSize = size;
            return size;

        }

        public NameMessage mergeFromStream(CodedInputStreamMicro microStream) throws IOException {
            while (true) {
                // readTag returns 0 at the end of input, which ends the loop.
                int tag = microStream.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default:
                        // Unknown fields are skipped; a false result ends parsing.
                        if (!parseUnknownField(microStream, tag)) {
                            return this;
                        }
                        break;
                    // Tag 10 is field 1 with wire type 2 (length-delimited): (1 << 3) | 2.
                    case 10:
                        setName(microStream.readString());
                        break;
                }
            }
        }

    }
}
