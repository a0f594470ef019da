/*
 * Keeps an on-disk Lucene index of team and super-team names, searches it, and turns the hits back
 * into team objects read from the local team databases. The constructor opens a directory, a
 * writer, a tracking writer over that writer, and a searcher manager bound to the same writer. All
 * writes go through the tracking writer, and every batch ends with a commit. Each search refreshes
 * the manager so it sees recent writes, then releases its searcher. Sync progress is a seqId
 * stored in SharedPreferences per account and per team type. It advances only after a batch has
 * been written. Paging state lives in the single lastPage field, so a page token can resume only
 * the latest search made on this instance.
 */
package com.netease.nimlib.lucene.team.index;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Pair;

import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.sdk.superteam.SuperTeam;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMSearchKeywordMathType;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamType;
import com.netease.nimlib.sdk.v2.team.params.V2NIMTeamSearchParams;
import com.netease.nimlib.search.model.team.NIMTeamIndexRecord;
import com.netease.nimlib.search.segment.KeywordSegmenter;
import com.netease.nimlib.superteam.SuperTeamDBHelperV2;
import com.netease.nimlib.superteam.SuperTeamInfo;
import com.netease.nimlib.team.TeamDBHelperV2;
import com.netease.nimlib.team.TeamData;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.v2.team.impl.TeamImpl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.Term;
import org.apache.lucene.index.TrackingIndexWriter;
import org.apache.lucene.portmobile.file.Paths;
import org.apache.lucene.queryparser.classic.ParseException;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.PhraseQuery;
import org.apache.lucene.search.PrefixQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ReferenceManager;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.SearcherFactory;
import org.apache.lucene.search.SearcherManager;
import org.apache.lucene.search.Sort;
import org.apache.lucene.search.SortField;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.search.WildcardQuery;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;

/**
 * 索引封装
 */
public final class TeamLuceneIndex
{
    private final String TAG = "TeamLuceneIndex";

    /**
     * The same key is used in every per-type preferences file returned by getPrefs, so the type
     * alone keeps the stored values apart.
     */
    private final String versionKey = "VERSION"; // 索引已同步到的seqId

    private final int DEFAULT_LIMIT = 1000;
    private final int MAX_LIMIT = 10000;
    private final boolean debugMode = false;
    private final boolean strictMatch = false;

    /**
     * The filesystem directory that holds the index files; openIndex opens it once, in the
     * constructor.
     */
    private final String indexPath;
    private final Context context;

    private Directory directory; // 文件目录
    private IndexWriter indexWriter; // 写入
    private TrackingIndexWriter trackingWriter; // 写入跟踪
    private ReferenceManager<IndexSearcher> searcherManager; // 查询

    /**
     * Holds the data id and ScoreDoc of the last hit of the most recent search. The id is handed
     * out as the next page token, and the ScoreDoc is the searchAfter anchor. It starts with an
     * empty id, and an empty token always restarts, so the initial value never resumes anything.
     */
    private Pair<String, ScoreDoc> lastPage = new Pair<>("", null);

    public TeamLuceneIndex(Context context, String path)
    {
        this.context = context;
        this.indexPath = path;
        // If opening fails, the error is only logged. Any field not yet assigned when the failure
        // happens stays null.
        openIndex();
    }

    private void openIndex()
    {
        try
        {
            directory = FSDirectory.open(Paths.get(indexPath));
            // The whitespace analyzer splits text only on whitespace and does not lowercase. That
            // is why buildQuery lowercases non-Chinese words itself and builds its phrase and
            // prefix queries term by term.
            indexWriter = new IndexWriter(directory, new IndexWriterConfig(createAnalyzer()));
            trackingWriter = new TrackingIndexWriter(indexWriter);
            // Passing true for applyAllDeletes makes each refreshed searcher hide documents
            // removed by updateRecords or the deleteAll methods, even before those deletions are
            // committed.
            searcherManager = new SearcherManager(indexWriter, true, new SearcherFactory());
            Logger.info(TAG, "open lucene index success, path=" + indexPath);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            Logger.error(TAG, "open lucene index error, e=" + e, e);
        }
    }

    public void close()
    {
        try
        {
            indexWriter.commit(); // 退出前提交一次commit
            indexWriter.close();
            directory.close();
            searcherManager.close();

            Logger.info(TAG, "close lucene index success");
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            Logger.error(TAG, "close lucene index error, e=" + e, e);
        }
    }

    /**
     * Every write method calls this from a finally block, so a batch is committed even when it
     * stopped partway. A failed commit is only logged, and the callers' return values do not
     * reflect it.
     */
    private void commitQuietly()
    {
        try
        {
            indexWriter.commit();
        }
        catch (IOException e)
        {
            e.printStackTrace();
            Logger.error(TAG, "IndexWriter commit IOException, e=" + e, e);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            Logger.error(TAG, "IndexWriter commit error, e=" + e, e);
        }
    }

    /**
     * @return 关联的searcher
     */
    public IndexSearcher acquireSearcher()
    {
        // maybeRefresh runs before acquire so the searcher reflects writes made since the last
        // refresh. A null result means the caller must not search. A non-null searcher must be
        // handed back through searcherManager.release.
        IndexSearcher searcher = null;
        try
        {
            searcherManager.maybeRefresh();
            searcher = searcherManager.acquire();
        }
        catch (Throwable e)
        {
            Logger.error(TAG, "getSearcher error, e=" + e, e);
        }
        if (searcher == null)
        {
            Logger.warn(TAG, "getSearcher return null");
        }
        return searcher;
    }

    public final long getSeqId(long type)
    {
        // Returns 0 until setSeqId has stored a value for this type under the current account.
        return readLong(type, versionKey, 0L);
    }

    public final void setSeqId(long type, long seqId)
    {
        writeLong(type, versionKey, seqId);
    }

    /**
     * Both this method and writeLong go through getPrefs, so reads and writes use the same file
     * for a given account and type.
     */
    private long readLong(long superTeamType, String key, long val)
    {
        SharedPreferences prefs = getPrefs(superTeamType);
        return prefs.getLong(key, val);
    }

    private void writeLong(long superTeamType, String key, long val)
    {
        SharedPreferences prefs = getPrefs(superTeamType);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, val);
        // apply() persists asynchronously, but the new value is visible to getSeqId right away.
        editor.apply();
    }

    private SharedPreferences getPrefs(long superTeamType)
    {
        // A missing account becomes the literal "null", and the account is upper-cased. For
        // example, account "abc" with type 65536 gives the file LUCENE_TEAM_ABC_65536.
        String userName = AccountInfo.getAccount() != null ? AccountInfo.getAccount() : "null";
        String path = "LUCENE_TEAM_" + userName.toUpperCase() + "_" + superTeamType;
        return context.getSharedPreferences(path, Context.MODE_PRIVATE);
    }

    /**
     * A null or empty batch returns true and leaves the stored seqId alone. Otherwise the seqId is
     * stored only when updateRecords reports that the whole batch was written. A failed batch
     * keeps the old seqId.
     */
    public boolean syncRecords(long type, long seqId, List<NIMTeamIndexRecord> records)
    {
        if (records == null || records.isEmpty())
        {
            return true;
        }

        boolean succ = updateRecords(records);
        if (succ)
        {
            setSeqId(type, seqId);
        }
        else
        {
            Logger.warn(TAG, String.format("sync to seqId %s %s failed", seqId, type));
        }
        return succ;
    }

    /**
     * Each record is upserted or removed by its data id. A record with a non-empty name replaces
     * any document with the same id. A record with an empty name deletes that document, so a team
     * whose name becomes empty drops out of search. Null records are skipped. The first exception
     * stops the loop and returns false, but the records written before it are still committed by
     * the finally block.
     */
    public final boolean updateRecords(Collection<NIMTeamIndexRecord> records)
    {
        if (records == null || records.isEmpty())
        {
            return true;
        }

        try
        {
            for (NIMTeamIndexRecord r : records)
            {
                if (isIndexable(r))
                {
                    Term uniqueKey = new Term(IndexFields.dataId, r.getDataId());
                    Document newDoc = RecordDocumentMapper.toDocument(r);
                    // updateDocument deletes every document holding this id term and then adds the
                    // new one. If the same id appears twice in one batch, only the last version is
                    // kept.
                    trackingWriter.updateDocument(uniqueKey, newDoc);
                }
                else
                {
                    if (r != null)
                    {
                        Term uniqueKey = new Term(IndexFields.dataId, r.getDataId());
                        trackingWriter.deleteDocuments(uniqueKey);
                    }
                }
            }
        }
        catch (Throwable e)
        {
            Logger.error(TAG, "update index error, e=" + e, e);
            return false;
        }
        finally
        {
            commitQuietly();
        }

        return true;
    }

    /**
     * Only the name decides whether a record is indexed; no other field of the record is checked.
     */
    private boolean isIndexable(NIMTeamIndexRecord r)
    {
        if (r == null)
        {
            return false;
        }
        return !TextUtils.isEmpty(r.name);
    }

    /**
     * Removes only documents whose type term is the normal-team type, and resets that type's seqId
     * to 0 so its next sync starts from the beginning. Super-team documents and their seqId are
     * untouched.
     */
    public final boolean deleteAllTeams()
    {
        boolean succ = false;
        try
        {
            // 65536: 普通群
            trackingWriter.deleteDocuments(new Term(IndexFields.type, String.valueOf(65536L)));
            setSeqId(65536L, 0L);
            succ = true;
        }
        catch (Throwable e)
        {
            Logger.error(TAG, "delete all error, e=" + e, e);
        }
        finally
        {
            commitQuietly();
        }

        if (succ)
        {
            Logger.debug(TAG, "delete all success");
        }
        return succ;
    }

    /**
     * Mirrors deleteAllTeams for the super-team type; normal-team documents and their seqId are
     * untouched.
     */
    public boolean deleteAllSuperTeams()
    {
        boolean succ = false;
        try
        {
            // 65537: 超大群
            trackingWriter.deleteDocuments(new Term(IndexFields.type, String.valueOf(65537L)));
            setSeqId(65537L, 0L);
            succ = true;
        }
        catch (Throwable e)
        {
            Logger.error(TAG, "delete all super error, e=" + e, e);
        }
        finally
        {
            commitQuietly();
        }

        if (succ)
        {
            Logger.debug(TAG, "delete all super success");
        }
        return succ;
    }

    /**
     * Runs the query sorted by newest time, with data id as the tie-break. When the token equals
     * lastPage's id it resumes after that anchor. It then loads the hit ids from the team and
     * super-team databases and returns them newest-created first. The method is synchronized
     * because every call reads and rewrites lastPage. If an error occurs, whatever results were
     * gathered so far are returned, and the searcher is still released.
     */
    public synchronized SearchResult searchTeams(V2NIMTeamSearchParams params, String pageToken)
    {
        int count = 0;
        List<TeamImpl> resultCache = new ArrayList<>();
        IndexSearcher indexSearcher = acquireSearcher();
        try
        {
            Logger.info(TAG, "searchTeamsByName params=" + params);

            BooleanQuery query = buildQuery(params);
            Sort sort = buildSort();

            if (indexSearcher != null)
            {
                int limit = params.getLimit();
                // A limit of zero or less falls back to 20 hits per page.
                if (limit <= 0)
                {
                    limit = 20;
                }

                // This is the total number of matches for the whole query, regardless of paging.
                // It stays 0 when no searcher is available or when counting throws.
                count = indexSearcher.count(buildQuery(params));
                TopDocs top;
                // A token equal to the last page's data id continues after the last ScoreDoc kept
                // in this instance; an empty or any other token restarts from the first page.
                if (TextUtils.isEmpty(pageToken) || !TextUtils.equals(lastPage.first, pageToken))
                {
                    // Scores are not computed, so hit order comes only from the sort fields and
                    // boosts do not change which page a document appears on.
                    top = indexSearcher.search(query, limit, sort, false, false);
                }
                else
                {
                    // searchAfter returns the documents that sort after the anchor's time and data
                    // id values, continuing from where the previous page ended.
                    top = indexSearcher.searchAfter(lastPage.second, query, limit, sort, false, false);
                }

                List<NIMTeamIndexRecord> records = new ArrayList<>(top.totalHits);
                NIMTeamIndexRecord record;
                if (top.scoreDocs != null && top.scoreDocs.length > 0)
                {
                    for (int i = 0; i < top.scoreDocs.length; i++)
                    {
                        Document document = indexSearcher.doc(top.scoreDocs[i].doc);
                        record = RecordDocumentMapper.toRecord(document, top.scoreDocs[i]);
                        records.add(record);

                        // Only the last hit of the page is remembered; for a page of 20 hits, hit
                        // 19's data id becomes the next token. An empty page leaves lastPage as it
                        // was, so the returned token repeats the previous one.
                        if (i == top.scoreDocs.length - 1)
                        {
                            lastPage = new Pair<>(record.getDataId(), top.scoreDocs[top.scoreDocs.length - 1]);
                        }
                    }
                }

                // 按类型拆分: 65536 普通群, 65537 超大群
                List<String> teamIds = new ArrayList<>();
                List<String> superTeamIds = new ArrayList<>();
                // Records whose type is neither of the two team types are dropped here.
                for (int i = 0; i < records.size(); i++)
                {
                    NIMTeamIndexRecord r = records.get(i);
                    if (r.type == 65536L)
                    {
                        teamIds.add(records.get(i).id);
                    }
                    else if (r.type == 65537L)
                    {
                        superTeamIds.add(records.get(i).id);
                    }
                }

                // The returned objects are built from these database lists, not from the index
                // documents.
                ArrayList<Team> teamList2 = TeamDBHelperV2.queryTeamListById(teamIds);
                ArrayList<SuperTeam> superTeamList2 = SuperTeamDBHelperV2.querySuperTeamListById(superTeamIds);

                // Entries that are not TeamData are logged and mapped to null.
                List<TeamImpl> teamCaches = CollectionUtils.map(teamList2, true, new CollectionUtils.Transformer() {
                    @Override
                    public TeamImpl transform(Object item)
                    {
                        Team team = (Team) item;
                        if (team instanceof TeamData)
                        {
                            return TeamImpl.fromTeam((TeamData) team);
                        }
                        else
                        {
                            Logger.error(TAG, String.format("searchTeamsByName Team instanceof error: %s", team));
                            return null;
                        }
                    }
                });
                // Entries that are not SuperTeamInfo are logged and mapped to null.
                List<TeamImpl> superTeamCaches = CollectionUtils.map(superTeamList2, true, new CollectionUtils.Transformer() {
                    @Override
                    public TeamImpl transform(Object item)
                    {
                        SuperTeam superTeam = (SuperTeam) item;
                        if (superTeam instanceof SuperTeamInfo)
                        {
                            return TeamImpl.fromSuperTeam((SuperTeamInfo) superTeam);
                        }
                        else
                        {
                            Logger.error(TAG, String.format("searchTeamsByName SuperTeam instanceof error: %s", superTeam));
                            return null;
                        }
                    }
                });

                resultCache.addAll(teamCaches);
                resultCache.addAll(superTeamCaches);

                // Teams and super teams were appended as two separate lists, so the merged page is
                // re-sorted newest-created first. This ordering applies within one page only.
                Collections.sort(resultCache, new Comparator<TeamImpl>() {
                    @Override
                    public int compare(TeamImpl o1, TeamImpl o2)
                    {
                        return Long.compare(o2.getCreateTime(), o1.getCreateTime());
                    }
                });
            }
        }
        catch (ParseException e)
        {
            Logger.error(TAG, "searchTeamsByName ParseException", e);
        }
        catch (IOException e)
        {
            Logger.error(TAG, "searchTeamsByName IOException", e);
        }
        catch (Throwable e)
        {
            Logger.error(TAG, "searchTeamsByName Exception", e);
        }
        finally
        {
            try
            {
                searcherManager.release(indexSearcher);
            }
            catch (Throwable e)
            {
                Logger.error(TAG, "searchManager release error, e=" + e, e);
            }
        }

        // Also reached after an error. The token is whatever lastPage holds at this point.
        return new SearchResult(count, resultCache, lastPage.first);
    }

    /**
     * One page of results: the total match count, the teams on this page, and the token for the
     * next page.
     */
    public static class SearchResult
    {
        private final int count;
        private final String nextPageToken;
        private final List<TeamImpl> records;

        public SearchResult(int count, List<TeamImpl> records, String nextPageToken)
        {
            this.count = count;
            this.records = records;
            this.nextPageToken = nextPageToken;
        }

        public List<TeamImpl> getRecords()
        {
            return records;
        }

        public String getNextPageToken()
        {
            return nextPageToken;
        }
    }

    /**
     * Combines an optional type filter with an optional keyword clause. The type filter is a
     * FILTER clause made of SHOULD terms, so a team matches if it has any listed type, and the
     * filter adds nothing to the score. A type list with neither recognised type produces an empty
     * filter, which matches no documents. With no types and no keywords, the top query has no
     * clauses and matches nothing.
     */
    private BooleanQuery buildQuery(V2NIMTeamSearchParams params) throws ParseException
    {
        BooleanQuery.Builder queryBuilders = new BooleanQuery.Builder();

        List<V2NIMTeamType> teamTypes = params.getTeamTypes();
        if (teamTypes != null && !teamTypes.isEmpty())
        {
            BooleanQuery.Builder b = new BooleanQuery.Builder();
            for (V2NIMTeamType teamType : teamTypes)
            {
                if (teamType == V2NIMTeamType.V2NIM_TEAM_TYPE_NORMAL)
                {
                    Query query = new TermQuery(new Term(IndexFields.type, String.valueOf(65536L)));
                    b.add(query, BooleanClause.Occur.SHOULD);
                }
                else if (teamType == V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER)
                {
                    Query query = new TermQuery(new Term(IndexFields.type, String.valueOf(65537L)));
                    b.add(query, BooleanClause.Occur.SHOULD);
                }
            }
            queryBuilders.add(b.build(), BooleanClause.Occur.FILTER);
        }

        List<String> keywordList = params.getKeywordList();
        if (keywordList != null && !keywordList.isEmpty())
        {
            BooleanQuery.Builder f = new BooleanQuery.Builder();
            BooleanClause.Occur featureOccur;
            // A single keyword is always required, whatever match type is set.
            if (keywordList.size() == 1)
            {
                featureOccur = BooleanClause.Occur.MUST;
            }
            else
            {
                if (params.getKeywordMatchType() == V2NIMSearchKeywordMathType.V2NIM_SEARCH_KEYWORD_MATH_TYPE_ADD)
                {
                    featureOccur = BooleanClause.Occur.MUST;
                }
                else
                {
                    // Because f holds only SHOULD clauses, a document must match at least one
                    // keyword.
                    featureOccur = BooleanClause.Occur.SHOULD;
                }
            }

            for (String kw : keywordList)
            {
                BooleanQuery.Builder h = new BooleanQuery.Builder();

                List<Pair<String, Boolean>> pairList = KeywordSegmenter.getInstance().segment(kw);
                for (Pair<String, Boolean> pair : pairList)
                {
                    String word = pair.first;
                    boolean isChinese = pair.second;

                    if (TextUtils.isEmpty(word))
                    {
                        continue;
                    }

                    // Chinese segments are required, and they must appear as an exact contiguous
                    // phrase.
                    if (isChinese)
                    {
                        Query query = buildPhraseQuery(word);
                        query.setBoost(2F);
                        h.add(query, BooleanClause.Occur.MUST);
                    }
                    else
                    {
                        // PrefixQuery bypasses the analyzer, so case folding has to happen here.
                        // The word matches as a prefix of a content term; for example, "ab"
                        // matches the term "abc".
                        word = word.toLowerCase();
                        PrefixQuery query = new PrefixQuery(new Term(IndexFields.content, word));
                        query.setBoost(2F);
                        h.add(query, BooleanClause.Occur.SHOULD);

                        // A word that looks like pinyin can also match anywhere inside the
                        // content_pinyin field; for example, "zhang" becomes *zhang*.
                        if (isPinyinEnabled() && com.netease.nimlib.lucene.util.ChineseTextUtils.isPinyinText(word))
                        {
                            WildcardQuery pinyinQuery = new WildcardQuery(new Term("content_pinyin", "*" + word + "*"));
                            pinyinQuery.setBoost(1f);
                            h.add(pinyinQuery, BooleanClause.Occur.SHOULD);
                        }

                        // Requires at least one SHOULD clause in h. For the keyword "abc张三", a
                        // document needs the phrase 张三 plus either the prefix abc or the pinyin
                        // wildcard. If every segment of a keyword is empty, h has no clauses and
                        // matches nothing.
                        h.setMinimumNumberShouldMatch(1);
                    }
                }

                f.add(h.build(), featureOccur);
            }

            queryBuilders.add(f.build(), BooleanClause.Occur.MUST);
        }

        return queryBuilders.build();
    }

    /**
     * Newest time first, then data id descending as the tie-break. This gives a total order, so
     * searchAfter pages neither skip nor repeat documents with equal times.
     */
    private Sort buildSort()
    {
        return new Sort(
                new SortField(IndexFields.time, SortField.Type.LONG, true),
                new SortField(IndexFields.dataId, SortField.Type.STRING, true)
        );
    }

    /**
     * Adds one term per character at consecutive positions with slop 0. For example, "张三" matches
     * only documents where the single-character term 张 is directly followed by 三 in the content
     * field.
     */
    private PhraseQuery buildPhraseQuery(String kw)
    {
        PhraseQuery.Builder query = new PhraseQuery.Builder();
        query.setSlop(0);
        for (int i = 0; i < kw.length(); i++)
        {
            query.add(new Term(IndexFields.content, "" + kw.charAt(i)));
        }
        return query.build();
    }

    private Analyzer createAnalyzer()
    {
        return new org.apache.lucene.analysis.core.WhitespaceAnalyzer();
    }

    private static boolean isPinyinEnabled()
    {
        boolean pinyinEnabled = true;
        try
        {
            // Catching Throwable also covers errors raised while LuceneSupport is loaded; in every
            // such case pinyin stays enabled.
            pinyinEnabled = LuceneSupport.isPinyinEnabled();
        }
        catch (Throwable throwable)
        {
            // 读取失败时默认开启
        }
        return pinyinEnabled;
    }
}
