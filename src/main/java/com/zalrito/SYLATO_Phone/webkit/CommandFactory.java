/*
 * Maps a command string from web content to a new handler for it, building a fresh instance on
 * each call; any unrecognized name yields null, so callers must check.
 */
package com.zalrito.SYLATO_Phone.webkit;

import androidx.annotation.Nullable;

public final class CommandFactory {
    @Nullable
    static ZkCmdProtocol createCommand(String name) {
        // Matching is exact and case-sensitive on the whole string, including the "_zkcmd="
        // prefix.
        switch (name) {
            case "_zkcmd=comment":
                return new CommentCmdHandler();
            case "_zkcmd=elderly":
                return new ElderModeCmdHandler();//开启关闭关怀模式命令
            case "_zkcmd=directlyShare":
                return new WechatShareHandler();
            case "_zkcmd=videoinfo":
                return new VideoInfoCommand();
            case "_zkcmd=multimedia":
                return new VideoUploadCmdHandler();
            case "_zkcmd=statistics":
                return new StatisticsCommand();
        }
        return null;
    }
}
