package com.gardetro.mylibrary.modules.message;

import com.gardetro.mylibrary.modules.command.CommandMessage;

/**
 * A typed message payload. Received payloads and the commands sent to terminals are the same
 * beans, so every message is also a command: getMsgType names it and getMsgContent is its JSON.
 */
public abstract class BaseMessage extends CommandMessage {
}
