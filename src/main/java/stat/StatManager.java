/*
 * Sends open and exposure reports through the repository on the io scheduler and ignores their
 * errors. Exposures are deduplicated by article key in a set until clearCache empties it.
 */
package stat;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

import data.ArticleRepository;
import io.reactivex.schedulers.Schedulers;

/**
 * 快讯的打开和曝光统计；同一条目的曝光在清空缓存前只报一次
 */
public class StatManager {
    private final ArticleRepository repository;
    private final Set<String> exposed = new HashSet<>();

    public StatManager(ArticleRepository repository) {
        this.repository = repository;
    }

    public void statArticleOpen(String statUrl, String articlePk) {
        send(statUrl, articlePk, "open");
    }

    /**
     * @param visible true为首次显示，false为回到页面后再次显示
     */
    public void statArticleExposure(String statUrl, String articlePk, boolean visible) {
        // Set.add returns false for a key already seen, so a second exposure of the same article
        // is dropped, whether it is a first or a repeat display. The key is recorded even when
        // send then skips because the URL is empty.
        if (!exposed.add(articlePk)) {
            return;
        }
        send(statUrl, articlePk, visible ? "exposure" : "re_exposure");
    }

    public void clearCache() {
        exposed.clear();
    }

    private void send(String statUrl, String articlePk, String action) {
        if (TextUtils.isEmpty(statUrl) || TextUtils.isEmpty(articlePk)) {
            return;
        }
        // Fire and forget: the report runs on the io scheduler, and onErrorComplete swallows
        // failures, so nothing reaches the caller.
        repository.stat(statUrl, articlePk, action).subscribeOn(Schedulers.io()).onErrorComplete().subscribe();
    }
}
