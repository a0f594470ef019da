/*
 * Keeps a Lucene index of team members on disk, searches it by account id, team nickname and a
 * pinyin nickname field, and applies all index writes on one background handler thread.
 * getInstance lazily builds the single instance, which opens the directory, writer and searcher
 * manager and then starts the write thread. destroyInstance stops the write thread first, so
 * writes already queued still run, and then commits and closes the index. Searches run on the
 * caller's thread with a searcher taken from the SearcherManager after a refresh, so they see the
 * writer's latest changes. Each keyword is split into tokens, each token becomes a group of
 * alternative field clauses, the tokens of a keyword are ANDed, and the keywords are joined by OR
 * or AND depending on the match type.
 */
package com.netease.nimlib.lucene.teammember;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.lucene.teamsearch.doc.TeamMemberDocuments;
import com.netease.nimlib.lucene.teammember.result.SearchResult;
import com.netease.nimlib.lucene.teammember.params.SearchParams;
import com.netease.nimlib.lucene.util.ChineseTextUtils;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMSearchKeywordMathType;
import com.netease.nimlib.sdk.v2.team.model.V2NIMTeamMember;
import com.netease.nimlib.search.segment.KeywordSegmenter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.Term;
import org.apache.lucene.index.TrackingIndexWriter;
import org.apache.lucene.portmobile.file.Paths;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.PhraseQuery;
import org.apache.lucene.search.PrefixQuery;
import org.apache.lucene.search.ReferenceManager;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.SearcherFactory;
import org.apache.lucene.search.SearcherManager;
import org.apache.lucene.search.Sort;
import org.apache.lucene.search.SortField;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.search.WildcardQuery;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.store.Directory;

/**
 * The Lucene objects below are shared by the caller threads that search and the handler thread
 * that writes; only the handler thread calls the write methods.
 */
public final class LuceneTeamMemberSearchManager {

    private static final String TAG = "LuceneTeamMemberSearchManager";
    /**
     * Read and written only inside the two static synchronized methods, so creation and
     * destruction never overlap.
     */
    private static LuceneTeamMemberSearchManager instance;

    /**
     * Message codes that WriteHandler.handleMessage dispatches on; msg.obj holds a List of members
     * for REBUILD and BATCH_UPDATE, one member for UPDATE and DELETE, nothing for CLEAR_ALL, and
     * an Object[] {accountId, list} for REBUILD_ACCOUNT.
     */
    private static final int MSG_TYPE_REBUILD = 1;
    private static final int MSG_TYPE_UPDATE_MEMBER = 2;
    private static final int MSG_TYPE_DELETE_MEMBER = 3;
    private static final int MSG_TYPE_CLEAR_ALL = 4;
    private static final int MSG_TYPE_REBUILD_ACCOUNT = 5;
    private static final int MSG_TYPE_BATCH_UPDATE_MEMBER = 6;

    private final String indexPath;
    /**
     * These four stay null if initLuceneIndex fails; searches then get a null searcher and return
     * empty lists, and write methods catch the resulting exception and return false.
     */
    private Directory directory;
    private IndexWriter indexWriter;
    private ReferenceManager<IndexSearcher> searcherManager;
    private TrackingIndexWriter  trackingIndexWriter;

    /**
     * Set by initWriteHandler and set to null by closeWriteHandler; the post methods copy it to a
     * local before use because they do not hold the lock those two methods take.
     */
    private WriteHandler writeHandler;

    /**
     * The index is opened before the handler thread starts, so the first queued write finds the
     * writer already built.
     */
    private LuceneTeamMemberSearchManager() {
        this.indexPath = LuceneTeamMemberIndexPath.getIndexPath();
        initLuceneIndex();
        initWriteHandler();
    }

    /**
     * The handler is closed first so pending writes run against an open writer; only then is the
     * index committed and closed.
     */
    private void shutdown() {
        closeWriteHandler();
        closeLuceneIndex();
    }

    public static synchronized LuceneTeamMemberSearchManager getInstance() {
        if (instance == null) {
            instance = new LuceneTeamMemberSearchManager();
            Logger.d(TAG, "create LuceneTeamMemberSearchManager instance");
        }
        return instance;
    }

    /**
     * After this the next getInstance call builds a new instance and reopens the index at the same
     * path.
     */
    public static synchronized void destroyInstance() {
        if (instance != null) {
            instance.shutdown();
            instance = null;
            Logger.d(TAG, "destroy LuceneTeamMemberSearchManager instance");
        }
    }

    /**
     * The SearcherManager is built from the writer with applyAllDeletes set to true, so a
     * refreshed searcher sees added, updated and deleted documents before they are committed; any
     * failure is logged and the fields not yet assigned stay null.
     */
    private void initLuceneIndex() {
        try {
            directory = FSDirectory.open(Paths.get(indexPath));
            Analyzer analyzer = createAnalyzer();
            IndexWriterConfig config = new IndexWriterConfig(analyzer);
            indexWriter = new IndexWriter(directory, config);
            trackingIndexWriter = new TrackingIndexWriter(indexWriter);
            searcherManager = new SearcherManager(indexWriter, true, new SearcherFactory());
            Logger.info(TAG, "initLuceneIndex success, path=" + indexPath);
        } catch (Exception e) {
            Logger.e(TAG, "initLuceneIndex error", e);
        }
    }

    /**
     * Splits text on whitespace only; the query code below builds Terms directly rather than
     * running keywords through this analyzer, so query text is compared with indexed terms exactly
     * as given.
     */
    private Analyzer createAnalyzer() {
        return new org.apache.lucene.analysis.core.WhitespaceAnalyzer();
    }

    /**
     * Commits before closing so writes made since the last commit are kept on disk.
     */
    private void closeLuceneIndex() {
        try {
            if (indexWriter != null) {
                indexWriter.commit();
                indexWriter.close();
            }
            if (directory != null) {
                directory.close();
            }
            if (searcherManager != null) {
                searcherManager.close();
            }
            Logger.info(TAG, "close lucene index success");
        } catch (Exception e) {
            Logger.e(TAG, "close lucene index error", e);
        }
    }

    /**
     * Never returns null: invalid or null params give a new empty list, and searchAccountIds also
     * returns an empty list on failure.
     */
    public List<SearchResult> search(SearchParams searchParams) {
        if (searchParams == null || !searchParams.isValid()) {
            Logger.d(TAG, "Invalid search params: " + searchParams);
            return new ArrayList<>();
        }

        return searchAccountIds(searchParams);
    }

    /**
     * Acquires a searcher, runs the built query sorted by score, converts hits into SearchResult
     * objects up to the caller's limit, and always releases the searcher in finally.
     */
    private List<SearchResult> searchAccountIds(SearchParams searchParams) {
        List<SearchResult> teamMemberResults = new ArrayList<>();
        IndexSearcher searcher = null;
        try {
            searcher = acquireSearcher();
            if (searcher == null) {
                Logger.d(TAG, "searchAccountIds: searcher is null");
                return teamMemberResults;
            }

            BooleanQuery query = buildQuery(searchParams);
            // Lucene is asked for at most 10000 hits; the loop below then cuts the list to
            // getLimit, so with a limit of 20 and 5000 matching documents only the 20 best-scored
            // valid hits are returned.
            int searchSize = 10000;

            Sort sort = createRelevanceSort();

            // When sorting, Lucene computes per-document scores only if doDocScores is true, so
            // passing true here gives each ScoreDoc a real score for toSearchResult; the maximum
            // score is not needed.
            TopDocs topDocs = searcher.search(query, searchSize, sort, true, false);
            ScoreDoc[] scoreDocs = topDocs.scoreDocs;

            // Hits arrive in descending score order; each stored document is loaded and converted,
            // and null or invalid results are skipped without counting toward the limit.
            for (ScoreDoc scoreDoc : scoreDocs) {
                Document doc = searcher.doc(scoreDoc.doc);
                SearchResult searchResult = TeamMemberDocuments.toSearchResult(doc, scoreDoc);

                if (searchResult != null && searchResult.isValid()) {
                    teamMemberResults.add(searchResult);
                    if (teamMemberResults.size() >= searchParams.getLimit()) {
                        break;
                    }
                }
            }

            Logger.d(TAG, "searchAccountIds keywords=" + searchParams.getKeywords() + " matchType=" + searchParams.getMatchType() + " rawResults=" + scoreDocs.length + " dedupedResults=" + teamMemberResults.size());
        } catch (Exception e) {
            Logger.e(TAG, "searchAccountIds error", e);
        } finally {
            // Runs on every path, including exceptions; a null searcher is ignored by
            // releaseSearcher.
            releaseSearcher(searcher);
        }
        return teamMemberResults;
    }

    /**
     * An OR match type takes the OR path; any other value, null included, takes the AND path.
     */
    private BooleanQuery buildQuery(SearchParams searchParams) {
        BooleanQuery.Builder outerBuilder = new BooleanQuery.Builder();

        if (!searchParams.isValid()) {
            Logger.e(TAG, "Invalid search params: keywordList=" + searchParams.getKeywordList() + " searchAccountId=" + searchParams.isSearchAccountId() + " searchTeamNick=" + searchParams.isSearchTeamNick());
            // Returns a query with no clauses, which Lucene matches against no documents.
            return outerBuilder.build();
        }

        List<String> keywordList = searchParams.getKeywordList();

        if (searchParams.getMatchType() == V2NIMSearchKeywordMathType.V2NIM_SEARCH_KEYWORD_MATH_TYPE_OR) {
            addOrKeywordClauses(outerBuilder, keywordList, searchParams);
        } else {
            addAndKeywordClauses(outerBuilder, keywordList, searchParams);
        }

        return outerBuilder.build();
    }

    /**
     * Builds one AND group per keyword and joins the groups as SHOULD clauses in one sub-query
     * added to the outer query as MUST, so a document must match at least one whole keyword; for
     * keywords K1 with tokens t1, t2 and K2 with token t3 the result is (t1 AND t2) OR t3.
     */
    private void addOrKeywordClauses(BooleanQuery.Builder outerBuilder,
                                    List<String> keywordList,
                                    SearchParams searchParams) {
        BooleanQuery.Builder orBuilder = new BooleanQuery.Builder();

        for (String keyword : keywordList) {
            // Blank keywords are skipped; if all are blank no clause is added and the query
            // matches nothing.
            if (keyword == null || keyword.trim().isEmpty()) {
                continue;
            }
            String trimmedKeyword = keyword.trim();

            // Each pair holds the token text and whether it must match exactly (phrase) rather
            // than as a prefix.
            List<Pair<String, Boolean>> tokens = KeywordSegmenter.getInstance().segment(trimmedKeyword);

            BooleanQuery.Builder andBuilder = new BooleanQuery.Builder();
            for (Pair<String, Boolean> token : tokens) {
                String tokenText = token.first;
                boolean isExactMatch = token.second;
                // Holds every field alternative for this one token as SHOULD clauses, so matching
                // any one field is enough for the token.
                BooleanQuery.Builder tokenBuilder = new BooleanQuery.Builder();

                // Exact tokens become a character-by-character phrase on the account field; other
                // tokens become a prefix query on it.
                if (searchParams.isSearchAccountId()) {
                    String searchAccountField = "search_account";
                    if (isExactMatch) {
                        PhraseQuery accountPhrase = buildPhraseQuery(searchAccountField, tokenText);
                        tokenBuilder.add(accountPhrase, BooleanClause.Occur.SHOULD);
                    } else {
                        tokenBuilder.add(new PrefixQuery(new Term(searchAccountField, tokenText)), BooleanClause.Occur.SHOULD);
                    }
                }

                if (searchParams.isSearchTeamNick()) {
                    String searchTeamNickField = "search_team_nick";
                    String searchTeamNickPinyinField = "search_team_nick_pinyin";

                    // Boosts rank nickname hits above pinyin hits under the score sort: exact
                    // nickname 3.0, nickname prefix 2.5, pinyin prefix for Chinese text 2.0,
                    // pinyin wildcard 1.5, pinyin prefix for other text 1.0.
                    if (isExactMatch) {
                        PhraseQuery exactNickPhrase = buildPhraseQuery(searchTeamNickField, tokenText);
                        exactNickPhrase.setBoost(3.0f);
                        tokenBuilder.add(exactNickPhrase, BooleanClause.Occur.SHOULD);
                    } else {
                        PrefixQuery exactNickQuery = new PrefixQuery(new Term(searchTeamNickField, tokenText));
                        exactNickQuery.setBoost(2.5f);
                        tokenBuilder.add(exactNickQuery, BooleanClause.Occur.SHOULD);

                        // Chooses which pinyin clauses are added for a non-exact token.
                        boolean hasChinese = ChineseTextUtils.containsChinese(tokenText);
                        if (hasChinese) {
                            PrefixQuery pinyinPrefixQuery = new PrefixQuery(new Term(searchTeamNickPinyinField, tokenText));
                            pinyinPrefixQuery.setBoost(2.0f);
                            tokenBuilder.add(pinyinPrefixQuery, BooleanClause.Occur.SHOULD);

                            // The contains-style wildcard is added only for tokens of 2 to 6
                            // chars; a 3-char token T gives the pattern *T*, while 1-char or
                            // 7-char tokens get the prefix clause alone.
                            if (tokenText.length() >= 2 && tokenText.length() <= 6) {
                                WildcardQuery wildcardQuery = new WildcardQuery(new Term(searchTeamNickPinyinField, "*" + tokenText + "*"));
                                wildcardQuery.setBoost(1.5f);
                                tokenBuilder.add(wildcardQuery, BooleanClause.Occur.SHOULD);
                            }
                        } else {
                            // A token without Chinese text still gets a pinyin-field prefix
                            // clause, at the lowest boost of all the clauses.
                            PrefixQuery pinyinPrefixQuery = new PrefixQuery(new Term(searchTeamNickPinyinField, tokenText));
                            pinyinPrefixQuery.setBoost(1.0f);
                            tokenBuilder.add(pinyinPrefixQuery, BooleanClause.Occur.SHOULD);
                        }
                    }
                }

                BooleanQuery tokenQuery = tokenBuilder.build();
                // With neither search flag set the token query has no clauses; adding it as MUST
                // would make the keyword match nothing, so it is left out.
                if (!tokenQuery.clauses().isEmpty()) {
                    andBuilder.add(tokenQuery, BooleanClause.Occur.MUST);
                }
            }

            // Every token of the keyword is a MUST clause, so a document must match each token in
            // at least one field.
            BooleanQuery andQuery = andBuilder.build();
            if (!andQuery.clauses().isEmpty()) {
                orBuilder.add(andQuery, BooleanClause.Occur.SHOULD);
            }
        }

        BooleanQuery orQuery = orBuilder.build();
        // When every keyword produced no clauses the outer query stays empty.
        if (!orQuery.clauses().isEmpty()) {
            outerBuilder.add(orQuery, BooleanClause.Occur.MUST);
        }
    }

    /**
     * Builds the same per-keyword AND group as the OR path but adds each group as MUST directly to
     * the outer query, so a document must match every non-blank keyword; for keywords K1 and K2
     * the result is K1-group AND K2-group.
     */
    private void addAndKeywordClauses(BooleanQuery.Builder outerBuilder,
                                     List<String> keywordList,
                                     SearchParams searchParams) {
        for (String keyword : keywordList) {
            if (keyword == null || keyword.trim().isEmpty()) {
                continue;
            }
            String trimmedKeyword = keyword.trim();

            List<Pair<String, Boolean>> tokens = KeywordSegmenter.getInstance().segment(trimmedKeyword);

            BooleanQuery.Builder andBuilder = new BooleanQuery.Builder();
            for (Pair<String, Boolean> token : tokens) {
                String tokenText = token.first;
                boolean isExactMatch = token.second;
                BooleanQuery.Builder tokenBuilder = new BooleanQuery.Builder();

                if (searchParams.isSearchAccountId()) {
                    String searchAccountField = "search_account";
                    if (isExactMatch) {
                        PhraseQuery accountPhrase = buildPhraseQuery(searchAccountField, tokenText);
                        tokenBuilder.add(accountPhrase, BooleanClause.Occur.SHOULD);
                    } else {
                        tokenBuilder.add(new PrefixQuery(new Term(searchAccountField, tokenText)), BooleanClause.Occur.SHOULD);
                    }
                }

                if (searchParams.isSearchTeamNick()) {
                    String searchTeamNickField = "search_team_nick";
                    String searchTeamNickPinyinField = "search_team_nick_pinyin";

                    if (isExactMatch) {
                        PhraseQuery exactNickPhrase = buildPhraseQuery(searchTeamNickField, tokenText);
                        exactNickPhrase.setBoost(3.0f);
                        tokenBuilder.add(exactNickPhrase, BooleanClause.Occur.SHOULD);
                    } else {
                        PrefixQuery exactNickQuery = new PrefixQuery(new Term(searchTeamNickField, tokenText));
                        exactNickQuery.setBoost(2.5f);
                        tokenBuilder.add(exactNickQuery, BooleanClause.Occur.SHOULD);

                        boolean hasChinese = ChineseTextUtils.containsChinese(tokenText);
                        if (hasChinese) {
                            PrefixQuery pinyinPrefixQuery = new PrefixQuery(new Term(searchTeamNickPinyinField, tokenText));
                            pinyinPrefixQuery.setBoost(2.0f);
                            tokenBuilder.add(pinyinPrefixQuery, BooleanClause.Occur.SHOULD);

                            if (tokenText.length() >= 2 && tokenText.length() <= 6) {
                                WildcardQuery wildcardQuery = new WildcardQuery(new Term(searchTeamNickPinyinField, "*" + tokenText + "*"));
                                wildcardQuery.setBoost(1.5f);
                                tokenBuilder.add(wildcardQuery, BooleanClause.Occur.SHOULD);
                            }
                        } else {
                            PrefixQuery pinyinPrefixQuery = new PrefixQuery(new Term(searchTeamNickPinyinField, tokenText));
                            pinyinPrefixQuery.setBoost(1.0f);
                            tokenBuilder.add(pinyinPrefixQuery, BooleanClause.Occur.SHOULD);
                        }
                    }
                }

                BooleanQuery tokenQuery = tokenBuilder.build();
                if (!tokenQuery.clauses().isEmpty()) {
                    andBuilder.add(tokenQuery, BooleanClause.Occur.MUST);
                }
            }

            BooleanQuery andQuery = andBuilder.build();
            if (!andQuery.clauses().isEmpty()) {
                outerBuilder.add(andQuery, BooleanClause.Occur.MUST);
            }
        }
    }

    /**
     * Sorts by relevance score, highest first.
     */
    private Sort createRelevanceSort() {
        return new Sort(SortField.FIELD_SCORE);
    }

    /**
     * Adds one Term per char at consecutive positions with slop 0, so the phrase matches only
     * those single-char terms adjacent and in order; "ab" becomes terms "a" then "b".
     */
    private PhraseQuery buildPhraseQuery(String fieldName, String keyword) {
        PhraseQuery.Builder builder = new PhraseQuery.Builder();
        builder.setSlop(0);
        for (int i = 0; i < keyword.length(); i++) {
            builder.add(new Term(fieldName, "" + keyword.charAt(i)));
        }
        return builder.build();
    }

    /**
     * maybeRefresh runs before acquire so the searcher includes the writer's latest changes; if
     * another thread is already refreshing it returns without waiting. Each searcher obtained here
     * must be handed back to releaseSearcher.
     */
    private IndexSearcher acquireSearcher() {
        IndexSearcher indexSearcher = null;
        try {
            searcherManager.maybeRefresh();
            indexSearcher = searcherManager.acquire();
        } catch (Exception e) {
            Logger.e(TAG, "getSearcher error", e);
        }
        if (indexSearcher == null) {
            Logger.warn(TAG, "getSearcher return null");
        }
        return indexSearcher;
    }

    /**
     * Gives the reference back to the SearcherManager so older searchers can be closed after a
     * refresh; null, as returned when acquire failed, is skipped.
     */
    private void releaseSearcher(IndexSearcher indexSearcher) {
        if (indexSearcher != null) {
            try {
                searcherManager.release(indexSearcher);
            } catch (Exception e) {
                Logger.e(TAG, "releaseSearcher error", e);
            }
        }
    }

    /**
     * Returns at once and leaves the write to the handler thread; the local copy keeps a
     * concurrent closeWriteHandler from clearing the field between the check and the send, and
     * after close the post is dropped.
     */
    public final void postUpdateMember(V2NIMTeamMember teamMember) {
        WriteHandler handler = writeHandler;
        if (handler == null) {
            return;
        }
        handler.sendUpdateMember(teamMember);
    }

    /**
     * Queues the whole list as one message, so the batch runs as one write followed by one commit.
     */
    public final void postBatchUpdateMembers(List<V2NIMTeamMember> teamMemberList) {
        WriteHandler handler = writeHandler;
        if (handler == null) {
            return;
        }
        handler.sendBatchUpdate(teamMemberList);
    }

    /**
     * Every write method calls this in its finally block, so each handled message ends with a
     * commit; a commit failure is logged and not reported to the caller, whose result is already
     * decided.
     */
    private void commitIndexWriter() {
        try {
            if (indexWriter != null) {
                indexWriter.commit();
            }
        } catch (IOException e) {
            Logger.e(TAG, "IndexWriter commit IOException", e);
        } catch (Exception e) {
            Logger.e(TAG, "IndexWriter commit error", e);
        }
    }

    /**
     * Empties the index, then adds one document per unique member; addDocument is enough here
     * because nothing remains to replace. Returns true only if at least one document was added, so
     * an empty list leaves the index empty and returns false.
     */
    private boolean rebuildIndex(List<V2NIMTeamMember> teamMemberList) {
        try {
            trackingIndexWriter.deleteAll();

            // 对输入列表按 accountId + teamNick 去重
            Map<String, V2NIMTeamMember> uniqueMembers = new LinkedHashMap<>();
            for (V2NIMTeamMember teamMember : teamMemberList) {
                // Members with a null or empty account id are left out of the rebuilt index.
                if (teamMember == null || TextUtils.isEmpty(teamMember.getAccountId())) {
                    continue;
                }
                // The key combines account id and nickname, so one account with two different
                // nicknames yields two documents.
                String key = TeamMemberDocuments.buildUniqueId(teamMember.getAccountId(), teamMember.getTeamNick());
                uniqueMembers.put(key, teamMember); // 如果有重复，后面的会覆盖前面的
            }

            // 添加去重后的数据到索引
            int successCount = 0;
            for (V2NIMTeamMember teamMember : uniqueMembers.values()) {
                String accountId = teamMember.getAccountId();
                String teamNick = teamMember.getTeamNick();
                Document document = TeamMemberDocuments.createDocument(accountId, teamNick);
                if (document != null) {
                    trackingIndexWriter.addDocument(document);
                    successCount++;
                }
            }

            // The deduped figure counts both duplicates and skipped entries: 10 inputs with 2 null
            // members and 1 repeated key give 7 unique and deduped=3.
            Logger.info(TAG, "doRebuildIndex: success=" + successCount + "/" + uniqueMembers.size() + " originalMembers=" + teamMemberList.size() + " deduped=" + (teamMemberList.size() - uniqueMembers.size()));

            return successCount > 0;
        } catch (Exception e) {
            Logger.e(TAG, "doRebuildIndex error", e);
            return false;
        } finally {
            commitIndexWriter();
        }
    }

    /**
     * updateDocument first deletes the documents matching the unique-id term and then adds the new
     * one, so posting the same member twice leaves one document; returns true once the update call
     * succeeds.
     */
    private boolean updateTeamMemberIndex(V2NIMTeamMember teamMember) {
        try {
            if (teamMember == null || TextUtils.isEmpty(teamMember.getAccountId())) {
                Logger.d(TAG, "doUpdateTeamMemberIndex: invalid teamMember");
                return false;
            }

            String accountId = teamMember.getAccountId();
            String teamNick = teamMember.getTeamNick();

            Document newDocument = TeamMemberDocuments.createDocument(accountId, teamNick);
            if (newDocument == null) {
                return false;
            }

            Term updateTerm = TeamMemberDocuments.uniqueIdTerm(accountId, teamNick);
            trackingIndexWriter.updateDocument(updateTerm, newDocument);

            Logger.d(TAG, "Updated/Added record: accountId=" + accountId + " teamNick=" + teamNick);
        } catch (Exception e) {
            Logger.e(TAG, "doUpdateTeamMemberIndex error", e);
            return false;
        } finally {
            commitIndexWriter();
        }
        return true;
    }

    /**
     * Like updateTeamMemberIndex for many members, with only one commit at the end; duplicateCount
     * counts repeated keys only, so inputs [A/x, A/x, B/y, null] give input=4, unique=2,
     * duplicateRemoved=1.
     */
    private boolean batchUpdateTeamMemberIndex(List<V2NIMTeamMember> teamMembers) {
        try {
            if (teamMembers == null || teamMembers.isEmpty()) {
                Logger.d(TAG, "doBatchUpdateTeamMemberIndex: empty teamMembers");
                return false;
            }

            // 对输入列表按 accountId + teamNick 去重
            Map<String, V2NIMTeamMember> uniqueMembers = new LinkedHashMap<>();
            int duplicateCount = 0;

            for (V2NIMTeamMember teamMember : teamMembers) {
                if (teamMember == null || TextUtils.isEmpty(teamMember.getAccountId())) {
                    continue;
                }
                String key = TeamMemberDocuments.buildUniqueId(teamMember.getAccountId(), teamMember.getTeamNick());
                if (uniqueMembers.containsKey(key)) {
                    duplicateCount++;
                }
                uniqueMembers.put(key, teamMember); // 如果有重复，后面的会覆盖前面的
            }

            // 处理去重后的数据
            int successCount = 0;
            for (V2NIMTeamMember teamMember : uniqueMembers.values()) {
                String accountId = teamMember.getAccountId();
                String teamNick = teamMember.getTeamNick();
                Document newDocument = TeamMemberDocuments.createDocument(accountId, teamNick);

                if (newDocument != null) {
                    Term updateTerm = TeamMemberDocuments.uniqueIdTerm(accountId, teamNick);
                    trackingIndexWriter.updateDocument(updateTerm, newDocument);
                    successCount++;
                }
            }

            Logger.d(TAG, "doBatchUpdateTeamMemberIndex: input=" + teamMembers.size() + " unique=" + uniqueMembers.size() + " duplicateRemoved=" + duplicateCount + " processed=" + successCount);

            // A list with no usable members, for example only nulls, returns false though nothing
            // failed.
            return successCount > 0;
        } catch (Exception e) {
            Logger.e(TAG, "doBatchUpdateTeamMemberIndex error", e);
            return false;
        } finally {
            commitIndexWriter();
        }
    }

    /**
     * Deletes by the account_id term, which removes documents for that account under any nickname;
     * a null member returns before the try, so no commit runs.
     */
    private boolean deleteTeamMemberIndex(V2NIMTeamMember teamMember) {
        if (teamMember == null) {
            Logger.d(TAG, "doDeleteTeamMemberIndex: invalid teamMember");
            return false;
        }

        try {
            String accountId = teamMember.getAccountId();

            if (TextUtils.isEmpty(accountId)) {
                Logger.d(TAG, "doDeleteTeamMemberIndex: invalid accountId");
                return false;
            }

            Term deleteTerm = new Term("account_id", accountId);
            trackingIndexWriter.deleteDocuments(deleteTerm);
        } catch (Exception e) {
            Logger.e(TAG, "doDeleteTeamMemberIndex error", e);
            return false;
        } finally {
            commitIndexWriter();
        }
        return true;
    }

    /**
     * Removes every document; the commit in finally makes the empty index durable.
     */
    private boolean clearAllIndex() {
        try {
            trackingIndexWriter.deleteAll();
        } catch (Exception e) {
            Logger.e(TAG, "doClearAllIndex error", e);
            return false;
        } finally {
            commitIndexWriter();
        }
        return true;
    }

    /**
     * Replaces one account's documents: deletes all documents with its account_id, then adds the
     * list entries whose account id equals accountId; other accounts in the list are ignored. An
     * empty list removes the account's documents and returns false.
     */
    private boolean rebuildAccountIndex(String accountId, List<V2NIMTeamMember> teamMemberList) {
        try {
            if (TextUtils.isEmpty(accountId)) {
                Logger.d(TAG, "doRebuildAccountIndex: invalid accountId");
                return false;
            }

            Term deleteTerm = new Term("account_id", accountId);
            trackingIndexWriter.deleteDocuments(deleteTerm);

            // 对输入列表按 accountId + teamNick 去重
            Map<String, V2NIMTeamMember> uniqueMembers = new LinkedHashMap<>();
            for (V2NIMTeamMember teamMember : teamMemberList) {
                // equals on the non-empty accountId treats members with a null account id as
                // non-matching instead of throwing.
                if (teamMember == null || !accountId.equals(teamMember.getAccountId())) {
                    continue;
                }
                String key = TeamMemberDocuments.buildUniqueId(accountId, teamMember.getTeamNick());
                uniqueMembers.put(key, teamMember); // 如果有重复，后面的会覆盖前面的
            }

            // 添加去重后的数据到索引
            int successCount = 0;
            for (V2NIMTeamMember teamMember : uniqueMembers.values()) {
                String teamNick = teamMember.getTeamNick();
                Document document = TeamMemberDocuments.createDocument(accountId, teamNick);

                if (document != null) {
                    trackingIndexWriter.addDocument(document);
                    successCount++;
                }
            }

            Logger.d(TAG, "doRebuildAccountIndex: accountId=" + accountId + " successCount=" + successCount + "/" + uniqueMembers.size() + " originalCount=" + teamMemberList.size());

            return successCount > 0;
        } catch (Exception e) {
            Logger.e(TAG, "doRebuildAccountIndex error", e);
            return false;
        } finally {
            commitIndexWriter();
        }
    }

    /**
     * Idempotent; HandlerThread.getLooper waits until the new thread's looper exists, so the
     * handler is fully usable when this returns. One thread means writes run one at a time in the
     * order they were posted.
     */
    private synchronized void initWriteHandler() {
        if (writeHandler != null) {
            return;
        }

        HandlerThread handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        writeHandler = new WriteHandler(handlerThread.getLooper());
    }

    /**
     * Quits the looper with quitSafely, so messages already due still run before the thread stops,
     * and waits for the thread to end. Callers that read writeHandler after this see null and drop
     * their posts.
     */
    private synchronized void closeWriteHandler() {
        try {
            WriteHandler handler = writeHandler;
            if (handler == null) {
                return;
            }
            handler.getLooper().quitSafely();
            writeHandler = null;
            handler.getLooper().getThread().join();
        } catch (Exception e) {
            Logger.info(TAG, "closeWriteHandler error", e);
        }
    }

    // Runs index writes on a dedicated background thread.
    private class WriteHandler extends Handler {
        /**
         * Bound to the HandlerThread's looper, so handleMessage and every index write it triggers
         * run on that thread.
         */
        public WriteHandler(Looper looper) {
            super(looper);
        }

        /**
         * obtainMessage reuses a pooled Message and sendToTarget appends it to the queue; once the
         * looper has quit the send fails and the message is dropped.
         */
        void sendUpdateMember(V2NIMTeamMember teamMember) {
            obtainMessage(MSG_TYPE_UPDATE_MEMBER, teamMember).sendToTarget();
        }

        void sendBatchUpdate(List<V2NIMTeamMember> teamMembers) {
            obtainMessage(MSG_TYPE_BATCH_UPDATE_MEMBER, teamMembers).sendToTarget();
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TYPE_REBUILD: {
                    List<V2NIMTeamMember> teamMembers = (List<V2NIMTeamMember>) msg.obj;
                    boolean result = rebuildIndex(teamMembers);
                    Logger.d(TAG, "rebuildIndex size=" + teamMembers.size() + " result=" + result);
                }
                break;

                case MSG_TYPE_UPDATE_MEMBER: {
                    V2NIMTeamMember teamMember = (V2NIMTeamMember) msg.obj;
                    boolean result = updateTeamMemberIndex(teamMember);
                    Logger.d(TAG, "updateTeamMemberIndex accountId=" + (teamMember != null ? teamMember.getAccountId() : "null") + " result=" + result);
                }
                break;

                case MSG_TYPE_BATCH_UPDATE_MEMBER: {
                    List<V2NIMTeamMember> teamMembers = (List<V2NIMTeamMember>) msg.obj;
                    boolean result = batchUpdateTeamMemberIndex(teamMembers);
                    Logger.d(TAG, "batchUpdateTeamMemberIndex size=" + (teamMembers != null ? teamMembers.size() : 0) + " result=" +
                            result);
                }
                break;

                case MSG_TYPE_DELETE_MEMBER: {
                    V2NIMTeamMember teamMember = (V2NIMTeamMember) msg.obj;
                    boolean result = deleteTeamMemberIndex(teamMember);
                    Logger.d(TAG, "doDeleteTeamMemberIndex accountId=" + (teamMember != null ? teamMember.getAccountId() : "null") + " result=" + result);
                }
                break;

                // CLEAR_ALL carries no payload.
                case MSG_TYPE_CLEAR_ALL:
                    boolean result = clearAllIndex();
                    Logger.d(TAG, "clearAllIndex result=" + result);
                    break;

                case MSG_TYPE_REBUILD_ACCOUNT: {
                    // Payload layout: index 0 is the account id String, index 1 the member List.
                    Object[] params = (Object[]) msg.obj;
                    String accountId = (String) params[0];
                    List<V2NIMTeamMember> teamMembers = (List<V2NIMTeamMember>) params[1];
                    boolean rebuildAccountResult = rebuildAccountIndex(accountId, teamMembers);
                    Logger.d(TAG, "rebuildAccountIndex accountId=" + accountId + " teamMemberCount=" + teamMembers.size() + " result=" + rebuildAccountResult);
                }
                break;
                default:
                    break;
            }
        }
    }
}
