/*
 * Steps through a DataBuffer by reusing one element object: the first call to next fetches element
 * 0 and keeps it, and each later call moves that same object to the new position instead of
 * fetching a fresh element.
 */
package com.velvovex.security.apps.antivirus;

import java.util.NoSuchElementException;

public class BufferIterator<T> extends BaseBufferIterator<T> {
    private T current;

    public BufferIterator(DataBuffer<T> buffer) {
        super(buffer);
    }

    @Override
    public T next() {
        if (!this.hasNext()) {
            int currentPosition = this.position;
            throw new NoSuchElementException((new StringBuilder(46)).append("Cannot advance the iterator beyond ").append(currentPosition).toString());
        } else {
            // The fetch branch is taken only when the incremented position equals 0; any other
            // position reuses the element fetched then.
            ++this.position;
            if (this.position == 0) {
                this.current = this.buffer.get(0);
                // Later calls cast current to Movable, so the first element must be Movable;
                // otherwise iteration stops here with an IllegalStateException naming its class.
                if (this.current instanceof Movable) {
                    return this.current;
                } else {
                    String typeName = String.valueOf(this.current.getClass());
                    throw new IllegalStateException((new StringBuilder(44 + String.valueOf(typeName).length())).append("DataBuffer reference of type ").append(typeName).append(" is not movable").toString());
                }
            } else {
                ((Movable)this.current).moveTo(this.position);
                return this.current;
            }
        }
    }
}
