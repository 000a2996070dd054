/*
 * Two member-less types implement LoginUIStyleBean; each is a final class with a private
 * constructor, so its static INSTANCE is the only object of that class.
 */
package com.norvovia.bean;

import org.jetbrains.annotations.NotNull;

public interface LoginUIStyleBean {

     final  class JIGUANGStyle implements LoginUIStyleBean {

         @NotNull
        public final static JIGUANGStyle INSTANCE = new JIGUANGStyle();

        private JIGUANGStyle() {
        }

    }


    final  class WeChatStyle implements LoginUIStyleBean {

        @NotNull
        public final static WeChatStyle INSTANCE = new WeChatStyle();

        private WeChatStyle() {
        }
    }

}
