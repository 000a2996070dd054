package com.norvovia.bean;

import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.NotNull;

/**
 * Each variant below has a private constructor, so its INSTANCE is the only object and a reference
 * comparison identifies it.
 */
public interface LoginUIStyleBean {

     @StabilityInferred(parameters = 1)
     final  class JIGUANGStyle implements LoginUIStyleBean {

         public final static int $stable = 0;
         @NotNull
        public final static JIGUANGStyle INSTANCE = new JIGUANGStyle();

        private JIGUANGStyle() {
        }

    }


    @StabilityInferred(parameters = 1)
    final  class WeChatStyle implements LoginUIStyleBean {

        public final static int $stable = 0;
        @NotNull
        public final static WeChatStyle INSTANCE = new WeChatStyle();

        private WeChatStyle() {
        }
    }

}
