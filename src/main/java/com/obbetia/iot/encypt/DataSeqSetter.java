/*
 * A KeyGetter that also accepts a data sequence number as a boxed Integer.
 */
package com.obbetia.iot.encypt;

public interface DataSeqSetter extends KeyGetter{

    void setDataSeq(Integer dataSeq);
}
