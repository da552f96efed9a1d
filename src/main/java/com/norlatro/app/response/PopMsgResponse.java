/*
 * Response whose result is a PopMsgTab holding four PopMsgModel slots, tab0 to tab3, plus a
 * millisecond timestamp. The timestamp is not taken from input: setTimestamp stamps the current
 * system time when it is called.
 */
package com.norlatro.app.response;

import com.norlatro.app.model.PopMsgModel;

public class PopMsgResponse extends BaseResponse{
    private PopMsgTab result;

    public PopMsgTab getResult() {
        return result;
    }

    public void setResult(PopMsgTab result) {
        this.result = result;
    }

    public class PopMsgTab{

        private PopMsgModel tab0;
        private PopMsgModel tab1;
        private PopMsgModel tab2;
        private PopMsgModel tab3;

        /**
         * Stays 0, the long default, until setTimestamp is called; after that it holds
         * System.currentTimeMillis() from the moment of the call.
         */
        private  long timestamp;

        public PopMsgModel getTab0() {
            return tab0;
        }

        public void setTab0(PopMsgModel tab0) {
            this.tab0 = tab0;
        }

        public PopMsgModel getTab1() {
            return tab1;
        }

        public void setTab1(PopMsgModel tab1) {
            this.tab1 = tab1;
        }

        public PopMsgModel getTab2() {
            return tab2;
        }

        public void setTab2(PopMsgModel tab2) {
            this.tab2 = tab2;
        }

        public PopMsgModel getTab3() {
            return tab3;
        }

        public void setTab3(PopMsgModel tab3) {
            this.tab3 = tab3;
        }

        public long getTimestamp() {
            return timestamp;
        }

        /**
         * Takes no argument; each call overwrites the previous timestamp.
         */
        public void setTimestamp() {
            long currTimestamp = System.currentTimeMillis();
            this.timestamp = currTimestamp;
        }
    }
}
