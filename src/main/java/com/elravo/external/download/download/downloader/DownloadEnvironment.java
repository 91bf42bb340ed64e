/*
 * Supplies the downloader's pluggable parts: connection, file-writer and segment-strategy
 * factories, plus a proxy string. Each getter builds its default the first time it is called
 * (UrlConnection, AsyncFileWriter, DefaultSegmentStrategyFactory), unless a setter installed a
 * factory first. A setter called after the getter replaces the cached factory for later calls.
 */
package com.elravo.external.download.download.downloader;

import com.elravo.external.download.download.downloader.impl.connection.IConnection;
import com.elravo.external.download.download.downloader.impl.connection.UrlConnection;
import com.elravo.external.download.download.downloader.impl.segment.DefaultSegmentStrategyFactory;
import com.elravo.external.download.download.downloader.impl.segment.ISegmentStrategy;
import com.elravo.external.download.download.downloader.impl.writer.AsyncFileWriter;
import com.elravo.external.download.download.downloader.impl.writer.IFileWriter;

public class DownloadEnvironment {
    private ConnectionFactory mConnectionFactory;
    private FileWriterFactory mFileWriterFactory;
    private SegmentStrategyFactory mSegmentStrategyFactory;

    /**
     * Static, unlike the factories: setNativeProxy on any instance changes what getNativeProxy
     * returns on every instance. It is null until set.
     */
    private static String mNativeProxy;

    /**
     * The default factory ignores the task info and wraps the callback in a new UrlConnection on
     * each call.
     */
    public ConnectionFactory getConnectionFactory() {
        if (mConnectionFactory == null) {
            mConnectionFactory = new ConnectionFactory() {
                @Override
                public IConnection createNewConnection(IConnection.IConnectionCallback downloadTask, CreateTaskInfo CreateTaskInfo) {
                    return new UrlConnection(downloadTask);
                }
            };
        }
        return mConnectionFactory;
    }

    /**
     * The default factory returns a new AsyncFileWriter for each task and ignores the task info.
     */
    public FileWriterFactory getFileWriterFactory() {
        if (mFileWriterFactory == null) {
            mFileWriterFactory = new FileWriterFactory() {
                @Override
                public IFileWriter createNewFileWriter(CreateTaskInfo CreateTaskInfo) {
                    return new AsyncFileWriter();
                }
            };
        }
        return mFileWriterFactory;
    }


    public SegmentStrategyFactory getSegmentStrategyFactory() {
        if (mSegmentStrategyFactory == null) {
            mSegmentStrategyFactory = new DefaultSegmentStrategyFactory();
        }
        return mSegmentStrategyFactory;
    }

    public String getNativeProxy() {
        return mNativeProxy;
    }

    /**
     * Setting null here, or in the other factory setters, makes the matching getter build its
     * default again on the next call.
     */
    public void setConnectionFactory(ConnectionFactory connectionFactory) {
        mConnectionFactory = connectionFactory;
    }

    public void setFileWriterFactory(FileWriterFactory fileWriterFactory) {
        mFileWriterFactory = fileWriterFactory;
    }

    public void setNativeProxy(String nativeProxy){
        mNativeProxy = nativeProxy;
    }

    public void setSegmentStrategyFactory(SegmentStrategyFactory factory){
        mSegmentStrategyFactory = factory;
    }

    public interface ConnectionFactory {
        IConnection createNewConnection(IConnection.IConnectionCallback downloadTask, CreateTaskInfo createTaskInfo);
    }

    public interface FileWriterFactory {
        IFileWriter createNewFileWriter(CreateTaskInfo createTaskInfo);
    }

    /**
     * Gives either the strategy used when no size is specified or one built for a given
     * segmentSize.
     */
    public interface SegmentStrategyFactory {
        ISegmentStrategy defaultSegmentStrategy();

        ISegmentStrategy createSegmentStrategy(int segmentSize);
    }
}
