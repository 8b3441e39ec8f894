// Stand-in for brigadier's SimpleCommandExceptionType: an error kind with a fixed message.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;
import com.mojang.brigadier.StringReader;

public class SimpleCommandExceptionType {
    private final Message message;

    public SimpleCommandExceptionType(Message message) {
        this.message = message;
    }

    public CommandSyntaxException createWithContext(StringReader reader) {
        return new CommandSyntaxException(message.getString(), reader);
    }
}
