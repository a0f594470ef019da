/*
 * Keeps an on-disk Lucene full-text index of NIMIndexRecord entries at the given path, and stores
 * a per-account, per-type version number in SharedPreferences. Writes go through a
 * TrackingIndexWriter and are committed at the end of each write method, even when it fails. Reads
 * take a near-real-time searcher from SearcherManager and release it in a finally block. Queries
 * combine a type filter, an optional session filter and keyword clauses that KeywordSegmenter
 * splits into phrase or prefix parts, and return results newest first. querySessionMessages also
 * loads the matching messages from the message database, filters and groups them by conversation,
 * and keeps a searchAfter anchor between calls so the next page can continue where the last one
 * stopped.
 */
package com.netease.nimlib.lucene.index;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.log.LogSwitch;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMSearchKeywordMathType;
import com.netease.nimlib.sdk.v2.message.params.V2NIMMessageSearchExParams;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;
import com.netease.nimlib.search.model.NIMIndexRecord;
import com.netease.nimlib.search.segment.KeywordSegmenter;
import com.netease.nimlib.search.helper.IndexRecordHelper;
import com.netease.nimlib.session.IMMessageImpl;
import com.netease.nimlib.session.MsgDBHelper;
import com.netease.nimlib.v2.message.converter.MessageConverter;
import com.netease.nimlib.v2.message.impl.MessageImpl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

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
import org.apache.lucene.search.NumericRangeQuery;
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
import org.apache.lucene.search.grouping.GroupDocs;
import org.apache.lucene.search.grouping.GroupingSearch;
import org.apache.lucene.search.grouping.TopGroups;
import org.apache.lucene.store.FSDirectory;

public final class LuceneIndex {
    private final String logTag = "LuceneIndex";

    private final Context context;

    private final String path;

    private final String accountKey;

    /**
     * SharedPreferences key under which each record type stores the last seqId synced into the
     * index; getPrefs gives each type its own preferences file.
     */
    private final String versionKey = "VERSION";

    /**
     * Number of session groups queryAll returns when the caller passes a limit of zero or less.
     */
    private final int defaultLimit = 1000;

    /**
     * Hit cap for the session queries and pages when the caller passes a non-positive limit;
     * querySessionMessages uses the same figure, 10000, as its fetch cap when it filters after the
     * search.
     */
    private final int maxPageSize = 10000;

    /**
     * The only writer on the directory; trackingWriter wraps it for all adds and deletes, while
     * commit and close go to it directly.
     */
    private IndexWriter writer;

    private TrackingIndexWriter trackingWriter;

    /**
     * Built on the writer with applyAllDeletes true, so a refreshed searcher sees uncommitted adds
     * and deletes from this writer.
     */
    private ReferenceManager<IndexSearcher> searcherManager;

    private org.apache.lucene.store.Directory directory;

    private final boolean active = false;

    private final boolean pending = false;

    // id of the last returned message and its ScoreDoc, used to continue paging
    private Pair<Long, ScoreDoc> searchAfterAnchor = new Pair<>(-1L, null);

    /**
     * Opens the index right away, so the object can be used as soon as it is built; if opening
     * fails the error is only logged and the writer, searcher and directory fields stay null.
     */
    public LuceneIndex(Context context, String path, String accountKey) {
        this.context = context;
        this.path = path;
        this.accountKey = accountKey;
        this.open();
    }

    private void open() {
        try {
            // Open order matters: the directory first, then a writer on it, then the tracking
            // wrapper and searcher manager, both of which need the writer.
            directory = FSDirectory.open(Paths.get(path));
            final Analyzer analyzer = this.createAnalyzer();
            final IndexWriterConfig iwc = new IndexWriterConfig(analyzer);
            this.writer = new IndexWriter(directory, iwc);
            this.trackingWriter = new TrackingIndexWriter(this.writer);
            this.searcherManager = new SearcherManager(this.writer, true, new SearcherFactory());
            Logger.info(logTag, "open lucene index success, path=" + path);
        } catch (Throwable e) {
            e.printStackTrace();
            Logger.error(logTag, "open lucene index error, e=" + e.getMessage(), e);
        }
    }

    public void close() {
        // Commits before closing so pending adds and deletes reach disk; any exception stops the
        // remaining close steps and is only logged.
        try {
            writer.commit();
            writer.close();
            directory.close();
            searcherManager.close();
            Logger.info(logTag, "close lucene index success");
        } catch (Throwable e) {
            e.printStackTrace();
            Logger.error(logTag, "close lucene index error, e=" + e.getMessage(), e);
        }
    }

    /**
     * Called from the finally block of every write method, so changes are committed even when that
     * method hit an error partway through.
     */
    private void commit() {
        try {
            writer.commit();
        } catch (IOException e) {
            e.printStackTrace();
            Logger.error(logTag, "IndexWriter commit IOException, e=" + e.getMessage(), e);
        } catch (Throwable e) {
            e.printStackTrace();
            Logger.error(logTag, "IndexWriter commit error, e=" + e.getMessage(), e);
        }
    }

    /**
     * Each non-null searcher returned here must be given back through searcherManager.release,
     * which every query method does in its finally block.
     */
    public IndexSearcher acquireSearcher() {
        IndexSearcher searcher = null;
        try {
            // maybeRefresh swaps in a newer point-in-time view when the writer has changed, so
            // this acquire also sees recent writes that are not yet committed.
            searcherManager.maybeRefresh();
            searcher = searcherManager.acquire();
        } catch (Throwable e) {
            Logger.error(logTag, "getSearcher error, e=" + e.getMessage(), e);
        }

        if (searcher == null) {
            Logger.warn(logTag, "getSearcher return null");
        }

        return searcher;
    }

    /**
     * WhitespaceAnalyzer only splits text on whitespace and does not change case, so the query
     * terms built below must match the indexed tokens exactly.
     */
    private Analyzer createAnalyzer() {
        Analyzer analyzer = new org.apache.lucene.analysis.core.WhitespaceAnalyzer();
        return analyzer;
    }

    /**
     * Returns 0 when no version has been stored for this type, which is also the value
     * deleteByType and deleteAll reset it to.
     */
    public final long getVersion(long type) {
        return getLongPref(type, versionKey, 0L);
    }

    public final void setVersion(long type, long version) {
        putLongPref(type, versionKey, version);
    }

    private long getLongPref(long type, String key, long def) {
        return getPrefs(type).getLong(key, def);
    }

    private void putLongPref(long type, String key, long value) {
        SharedPreferences.Editor editor = getPrefs(type).edit();
        editor.putLong(key, value);
        editor.apply();
    }

    /**
     * Preferences file name is LUCENE_ plus the upper-cased account key plus _ plus the type; for
     * example account "abc" and type 65536 give LUCENE_ABC_65536, and an empty account key uses
     * the tag "null".
     */
    private SharedPreferences getPrefs(long type) {
        String tag = accountKey;
        if (TextUtils.isEmpty(accountKey)) {
            tag = "null";
        }
        return context.getSharedPreferences("LUCENE_" + tag.toUpperCase() + "_" + type, Context.MODE_PRIVATE);
    }

    /**
     * An empty or null batch returns true and leaves the stored version alone; the version moves
     * to seqId only after insertRecords reports success.
     */
    public boolean syncToSeqId(long seqId, List<NIMIndexRecord> records) {
        if (records == null || records.isEmpty()) {
            return true;
        }

        boolean inserted = insertRecords(records);
        if (inserted) {
            // 65536 is the record type of indexed messages
            this.setVersion(65536L, seqId);
        } else {
            Logger.warn(logTag, "sync to seqId " + seqId + " failed");
        }
        return inserted;
    }

    /**
     * Records that cannot be indexed are skipped without error, so the call can return true having
     * added nothing. If an add throws partway through, the documents already added are still
     * committed in finally, and the call returns false.
     */
    public final boolean insertRecords(Collection<NIMIndexRecord> records) {
        if (records == null || records.isEmpty()) {
            return true;
        }

        try {
            for (NIMIndexRecord record : records) {
                if (isIndexable(record)) {
                    trackingWriter.addDocument(IndexDocumentMapper.toDocument(record));
                }
            }
            return true;
        } catch (Throwable e) {
            Logger.error(logTag, "insert index error, e=" + e.getMessage(), e);
        } finally {
            this.commit();
        }
        return false;
    }

    /**
     * Update is keyed on DATA_ID alone, with no type term, so it replaces or deletes any document
     * carrying that data id.
     */
    public final boolean updateRecords(Collection<NIMIndexRecord> records) {
        if (records == null || records.isEmpty()) {
            return true;
        }

        try {
            for (NIMIndexRecord record : records) {
                // A record that now has no content has its old document removed rather than
                // re-indexed; a null record is skipped.
                if (!isIndexable(record)) {
                    if (record != null) {
                        trackingWriter.deleteDocuments(new Term(IndexFields.DATA_ID, Long.valueOf(record.dataid).toString()));
                    }
                } else {
                    Document doc = IndexDocumentMapper.toDocument(record);
                    Term term = new Term(IndexFields.DATA_ID, Long.valueOf(record.dataid).toString());
                    // updateDocument deletes every document matching the term and then adds the
                    // new one as a single operation, so a record that was never indexed is simply
                    // added.
                    trackingWriter.updateDocument(term, doc);
                }
            }
            return true;
        } catch (Throwable e) {
            Logger.error(logTag, "update index error, e=" + e.getMessage(), e);
        } finally {
            this.commit();
        }
        return false;
    }

    /**
     * Only records with non-empty content go into the index; null content and the empty string
     * both count as empty.
     */
    private boolean isIndexable(NIMIndexRecord record) {
        if (record == null) {
            return false;
        }
        return !TextUtils.isEmpty(record.content);
    }

    /**
     * Both TermQuery clauses are MUST, so a document is deleted only when its DATA_ID and TYPE
     * both match; numbers are compared as their decimal strings.
     */
    public final boolean deleteByTypeAndDataId(long type, long dataid) {
        boolean success = true;
        try {
            TermQuery idQuery = new TermQuery(new Term(IndexFields.DATA_ID, Long.valueOf(dataid).toString()));
            TermQuery typeQuery = new TermQuery(new Term(IndexFields.TYPE, Long.valueOf(type).toString()));
            BooleanQuery.Builder builder = new BooleanQuery.Builder();

            BooleanQuery query = builder
                    .add(idQuery, BooleanClause.Occur.MUST)
                    .add(typeQuery, BooleanClause.Occur.MUST)
                    .build();

            trackingWriter.deleteDocuments(query);
        } catch (Throwable e) {
            success = false;
            Logger.error(logTag, "delete (type,dataid) error, e=" + e.getMessage(), e);
        } finally {
            this.commit();
        }
        if (success) {
            Logger.debug(logTag, "delete (type,dataid) success");
        }
        return success;
    }

    /**
     * Deletes every document of the given type whose SESSION_ID equals id exactly; a null id is
     * not checked here.
     */
    public final boolean deleteByTypeAndId(long type, String id) {
        boolean success = true;
        try {
            TermQuery sessionQuery = new TermQuery(new Term(IndexFields.SESSION_ID, id));
            TermQuery typeQuery = new TermQuery(new Term(IndexFields.TYPE, Long.valueOf(type).toString()));
            BooleanQuery.Builder builder = new BooleanQuery.Builder();
            BooleanQuery query = builder
                    .add(sessionQuery, BooleanClause.Occur.MUST)
                    .add(typeQuery, BooleanClause.Occur.MUST)
                    .build();

            trackingWriter.deleteDocuments(query);
        } catch (Throwable e) {
            success = false;
            Logger.error(logTag, "delete (type,id) error, e=" + e.getMessage(), e);
        } finally {
            this.commit();
        }
        if (success) {
            Logger.debug(logTag, "delete (type,id) success");
        }
        return success;
    }

    /**
     * Both time bounds are exclusive: time=100 and time2=200 delete documents stamped 101 through
     * 199 in that session and type. success is set only once deleteDocuments has returned without
     * throwing.
     */
    public final boolean deleteByTypeIdAndTime(long type, String id, long time, long time2) {
        boolean success = false;
        try {
            TermQuery sessionQuery = new TermQuery(new Term(IndexFields.SESSION_ID, id));
            TermQuery typeQuery = new TermQuery(new Term(IndexFields.TYPE, Long.valueOf(type).toString()));
            Query timeQuery = NumericRangeQuery.newLongRange(IndexFields.TIME, time, time2, false, false);
            BooleanQuery query = new BooleanQuery.Builder()
                    .add(sessionQuery, BooleanClause.Occur.MUST)
                    .add(typeQuery, BooleanClause.Occur.MUST)
                    .add(timeQuery, BooleanClause.Occur.MUST)
                    .build();

            trackingWriter.deleteDocuments(query);
            success = true;
        } catch (Throwable e) {
            Logger.error(logTag, "delete (type,id) error, e=" + e.getMessage(), e);
        } finally {
            this.commit();
        }

        if (success) {
            Logger.debug(logTag, "delete (type,id) success");
        }
        return success;
    }

    /**
     * The type term matches the decimal form of type; deleting the message type also resets its
     * stored version to 0, so the next sync starts again from zero.
     */
    public final boolean deleteByType(long type) {
        boolean success = true;
        try {
            trackingWriter.deleteDocuments(new Term(IndexFields.TYPE, Long.valueOf(type).toString()));
            if (65536L == type) {
                setVersion(65536L, 0L);
            }
        } catch (Throwable e) {
            success = false;
            Logger.error(logTag, "delete (type) error, e=" + e.getMessage(), e);
        } finally {
            this.commit();
        }

        if (success) {
            Logger.debug(logTag, "delete (type) success");
        }
        return success;
    }

    public final boolean deleteAll() {
        boolean success = true;
        try {
            // deleteAll removes documents of every type, but only the message type's stored
            // version is reset here.
            trackingWriter.deleteAll();
            setVersion(65536L, 0L);
        } catch (Throwable e) {
            success = false;
            Logger.error(logTag, "delete all error, e=" + e.getMessage(), e);
        } finally {
            this.commit();
        }

        if (success) {
            Logger.debug(logTag, "delete all success");
        }
        return success;
    }

    /**
     * Returns at most limit sessions, each shown by its newest matching record, with the sessions
     * ordered by their newest match. Returns an empty list, not null, when no searcher is
     * available or the query fails.
     */
    public synchronized List<NIMIndexRecord> queryAll(long type, String keywords, int limit) {
        if (limit <= 0) {
            limit = defaultLimit;
        }

        List<NIMIndexRecord> records = new ArrayList<>();
        Sort sort = timeDescendingSort();
        // Grouping on SESSION_ID with the same newest-first sort inside and across groups, and one
        // doc per group, picks the latest hit of each session.
        GroupingSearch searcher = new GroupingSearch(IndexFields.SESSION_ID);
        searcher.setGroupSort(sort);
        searcher.setSortWithinGroup(sort);
        searcher.setGroupDocsLimit(1);
        searcher.setFillSortFields(true);
        // Caches up to 16 MB of collected hits, scores included, so the grouping search does not
        // have to run the query a second time.
        searcher.setCachingInMB(16.0d, true);
        searcher.setIncludeScores(false);
        searcher.setIncludeMaxScore(false);
        IndexSearcher ims = acquireSearcher();
        try {
            Logger.info(logTag, "queryAll keyword=" + keywords);
            BooleanQuery query = buildSessionQuery(type, keywords, null);
            if (ims == null) {
                return records;
            }
            // Group offset 0 and limit take the first limit groups; for example limit 1000 yields
            // up to 1000 sessions.
            TopGroups<Object> result = searcher.search(ims, query, 0, limit);
            final GroupDocs[] groups = result.groups;
            for (GroupDocs docs : groups) {
                for (ScoreDoc doc : docs.scoreDocs) {
                    if (ims != null) {
                        Document document = ims.doc(doc.doc);
                        // Each record carries its group's totalHits, the number of matches in that
                        // session, not only the one document shown.
                        records.add(IndexDocumentMapper.toRecord(document, docs.totalHits));
                    }
                }
            }
        } catch (ParseException e) {
            Logger.error(logTag, "queryAll parse error, keyword=" + keywords + ", e=" + e.getMessage(), e);
        } catch (IOException e) {
            Logger.error(logTag, "queryAll error, keyword=" + keywords + ", e=" + e.getMessage(), e);
        } finally {
            try {
                if (ims != null) {
                    searcherManager.release(ims);
                }
            } catch (IOException e) {
                Logger.error(logTag, "searchManager release error, e=" + e.getMessage(), e);
            }
        }
        return records;
    }

    /**
     * A non-positive limit means up to maxPageSize hits. Returns null rather than an empty list
     * when no searcher was acquired or the query threw.
     */
    public synchronized List<NIMIndexRecord> querySession(long type, String keywords, String sessionId, int limit) {
        if (limit <= 0) {
            limit = maxPageSize;
        }
        IndexSearcher ims = acquireSearcher();
        List<NIMIndexRecord> records = null;
        try {
            Logger.info(logTag, "querySession keyword=" + keywords);
            BooleanQuery query = buildSessionQuery(type, keywords, sessionId);
            Sort sort = timeDescendingSort();
            if (ims != null) {
                // The two false flags turn off score tracking, because the results are ordered by
                // time alone.
                TopDocs result = ims.search(query, limit, sort, false, false);
                records = new ArrayList<>(result.totalHits);
                for (ScoreDoc doc : result.scoreDocs) {
                    Document document = ims.doc(doc.doc);
                    records.add(IndexDocumentMapper.toRecord(document, doc));
                }
            }
        } catch (ParseException e) {
            Logger.error(logTag, "querySession parse error", e);
        } catch (IOException e) {
            Logger.error(logTag, "querySession error", e);
        } finally {
            try {
                if (ims != null) {
                    searcherManager.release(ims);
                }
            } catch (IOException e) {
                Logger.error(logTag, "searchManager release error, e=" + e.getMessage(), e);
            }
        }
        return records;
    }

    /**
     * start and end are passed to buildMessageQuery in that order; there the second argument is
     * the upper time bound and the third the lower. Paging state is held in searchAfterAnchor,
     * which persists between calls, and synchronized keeps concurrent searches from interleaving
     * their reads and updates of it.
     */
    public synchronized SearchResult querySessionMessages(V2NIMMessageSearchExParams params, long seqId, long start, long end) {
        List<ConversationBucket> conversationBuckets = new ArrayList<>();
        IndexSearcher ims = acquireSearcher();
        int totalHits = 0;
        try {
            Logger.info(logTag, "querySession params=" + params);
            BooleanQuery query = buildMessageQuery(params, start, end);
            Sort sort = timeDescendingSort();
            if (ims != null) {
                // A non-positive limit from params falls back to 20 messages per page.
                int limit = params.getLimit() > 0 ? params.getLimit() : 20;
                int needFetchMax = 10000;
                // buildMessageQuery ignores sender, message type and subtype, so any of these
                // filters forces fetching up to 10000 hits and filtering them after loading from
                // the database. Without them the index alone gives the count, and only limit hits
                // are fetched.
                boolean mustFetchAll = !CollectionUtils.isEmpty(params.getSenderAccountIds()) || !CollectionUtils.isEmpty(params.getMessageTypes()) || !CollectionUtils.isEmpty(params.getMessageSubtypes());
                if (mustFetchAll) {
                    needFetchMax = 10000;
                } else {
                    needFetchMax = limit;
                    totalHits = ims.count(buildMessageQuery(params, start, end));
                }

                TopDocs topDocs = null;
                // The search continues after the stored ScoreDoc only when the caller passes back
                // the same seqId that the last call returned; any other value, or a negative one,
                // starts again from the newest hit.
                if (seqId >= 0 && searchAfterAnchor.first == seqId) {
                    topDocs = ims.searchAfter(searchAfterAnchor.second, query, needFetchMax, sort, false, false);
                } else {
                    topDocs = ims.search(query, needFetchMax, sort, false, false);
                }


                List<NIMIndexRecord> records = new ArrayList<>(topDocs.totalHits);
                // Maps each record's dataid to its ScoreDoc so the anchor for the next page can be
                // found from the last message kept.
                Map<Long, ScoreDoc> docMap = new HashMap<>();

                if (topDocs.scoreDocs != null && topDocs.scoreDocs.length > 0) {
                    for (ScoreDoc doc : topDocs.scoreDocs) {
                        Document document = ims.doc(doc.doc);
                        NIMIndexRecord record = IndexDocumentMapper.toRecord(document, doc);
                        records.add(record);
                        docMap.put(record.dataid, doc);
                    }
                }

                List<Long> seqIds = new ArrayList<>(records.size());
                for (int i = 0; i < records.size(); i++) {
                    seqIds.add(records.get(i).dataid);
                }

                // The index only supplies ids; the full messages come from the database by seqId,
                // scoped to this account.
                List<IMMessageImpl> dbMessages = MsgDBHelper.queryMsgListBySeqId(seqIds, accountKey);
                List<MessageImpl> messages = null;
                Map<String, List<MessageImpl>> conversationMessagesMap = null;
                if (!mustFetchAll) {
                    messages = CollectionUtils.transform(dbMessages, new CollectionUtils.Transformer() {
                        @Override
                        public Object transform(Object o) {
                            return toMessage((IMMessageImpl) o);
                        }

                        public MessageImpl toMessage(IMMessageImpl input) {
                            return MessageConverter.toV2Message(input);
                        }
                    });
                } else {
                    messages = new ArrayList<>();
                    conversationMessagesMap = new HashMap<>();

                    Set<String> senderSet = new HashSet<>();
                    if (!CollectionUtils.isEmpty(params.getSenderAccountIds())) {
                        senderSet.addAll(params.getSenderAccountIds());
                    }

                    Set<V2NIMMessageType> typeSet = new HashSet<>();
                    if (!CollectionUtils.isEmpty(params.getMessageTypes())) {
                        typeSet.addAll(params.getMessageTypes());
                    }

                    Set<Integer> subTypeSet = new HashSet<>();
                    if (!CollectionUtils.isEmpty(params.getMessageSubtypes())) {
                        for (Integer messageSubtype : params.getMessageSubtypes()) {
                            if (messageSubtype == null) {
                                continue;
                            }
                            subTypeSet.add(messageSubtype);
                        }
                    }

                    // count tracks every match, but only the first limit go into messages, while
                    // conversationMessagesMap gets all of them so per-conversation hit counts
                    // cover the whole fetched set. For example, with limit 20 and 35 matches, 20
                    // are returned and the map holds 35.
                    int count = 0;
                    Iterator<IMMessageImpl> iterator = dbMessages.iterator();
                    while (iterator.hasNext()) {
                        IMMessageImpl dbMessage = iterator.next();
                        // An empty filter set matches everything, so each filter only narrows the
                        // results when the caller supplied it.
                        boolean matchSender = CollectionUtils.isEmpty(senderSet) || senderSet.contains(dbMessage.getFromAccount());
                        boolean matchType = CollectionUtils.isEmpty(typeSet) || typeSet.contains(V2NIMMessageType.typeOfValue(dbMessage.getMsgTypeInner().getValue()));
                        boolean matchSubType = CollectionUtils.isEmpty(subTypeSet) || subTypeSet.contains(dbMessage.getSubtype());
                        boolean match = matchSender && matchType && matchSubType;

                        if (match) {
                            MessageImpl message = MessageConverter.toV2Message(dbMessage);
                            count++;
                            if (count <= limit) {
                                messages.add(message);
                            }

                            List<MessageImpl> list = conversationMessagesMap.get(message.getConversationId());
                            if (list == null) {
                                list = new ArrayList<>();
                                conversationMessagesMap.put(message.getConversationId(), list);
                            }
                            list.add(message);
                        }
                    }
                }

                // With no conversation id in params, messages are grouped into one bucket per
                // conversation. LinkedHashMap keeps the buckets in the order each conversation
                // first appears in messages.
                if (TextUtils.isEmpty(params.getConversationId())) {
                    Map<String, ConversationBucket> conversationBucketMap = new LinkedHashMap<>();
                    for (int i = 0; i < messages.size(); i++) {
                        final MessageImpl message = messages.get(i);
                        final String conversationId = message.getConversationId();
                        ConversationBucket bucket = conversationBucketMap.get(conversationId);
                        if (bucket == null) {
                            bucket = new ConversationBucket(conversationId, new ArrayList<MessageImpl>());
                            conversationBucketMap.put(conversationId, bucket);
                        }

                        List<MessageImpl> list = bucket.getMessages();
                        list.add(message);
                    }

                    for (String conversationId : conversationBucketMap.keySet()) {
                        ConversationBucket bucket = conversationBucketMap.get(conversationId);
                        if (bucket != null) {
                            int hitCount = 0;
                            // Without post-filters, a conversation's hit count is an index count
                            // of the same query narrowed to that conversation; totalHits already
                            // came from the earlier ims.count.
                            if (CollectionUtils.isEmpty(params.getSenderAccountIds()) && CollectionUtils.isEmpty(params.getMessageTypes()) && CollectionUtils.isEmpty(params.getMessageSubtypes())) {
                                BooleanQuery query2 = buildMessageQuery(copyParamsBuilder(params).withConversationId(conversationId).build(), start, end);
                                hitCount = ims.count(query2);
                                Logger.debug(logTag, String.format("querySession true true %s count= %s", conversationId, hitCount));
                            } else {
                                // With post-filters, the hit count is the number of filtered
                                // matches for that conversation among the fetched hits, and these
                                // counts are summed into totalHits.
                                List<MessageImpl> list = conversationMessagesMap.get(conversationId);
                                hitCount = list.size();
                                totalHits += hitCount;
                                Logger.debug(logTag, String.format("querySession true false %s count= %s", conversationId, hitCount));
                            }
                            bucket.setHitCount(hitCount);
                        }
                    }

                    conversationBuckets.addAll(conversationBucketMap.values());
                } else {
                    // With a conversation id given, the result is a single bucket wrapping the
                    // whole messages list for that conversation.
                    final String fconversationId = params.getConversationId();

                    int hitCout = 0;
                    if (CollectionUtils.isEmpty(params.getSenderAccountIds()) && CollectionUtils.isEmpty(params.getMessageTypes()) && CollectionUtils.isEmpty(params.getMessageSubtypes())) {
                        BooleanQuery query2 = buildMessageQuery(copyParamsBuilder(params).withConversationId(fconversationId).build(), start, end);
                        hitCout = ims.count(query2);
                        Logger.debug(logTag, String.format("querySession false true %s count= %s", fconversationId, hitCout));
                    } else {
                        List<MessageImpl> list = conversationMessagesMap.get(fconversationId);
                        hitCout = list.size();
                        totalHits += hitCout;
                        Logger.debug(logTag, String.format("querySession false false %s count= %s", fconversationId, hitCout));
                    }

                    Logger.debug(logTag, String.format("querySession %s count= %s", fconversationId, hitCout));
                    ConversationBucket bucket = new ConversationBucket(fconversationId, messages);
                    bucket.setHitCount(hitCout);
                    conversationBuckets.add(bucket);
                }

                // The anchor is moved to the last message returned; if no messages came back, the
                // earlier anchor stays in place and its id is returned again.
                if (messages.size() > 0) {
                    MessageImpl lastItem = messages.get(messages.size() - 1);
                    searchAfterAnchor = new Pair<>(lastItem.getMessageId(), docMap.get(lastItem.getMessageId()));
                }
            }
        } catch (ParseException e) {
            Logger.error(logTag, "querySession ParseException", e);
        } catch (IOException e) {
            Logger.error(logTag, "querySession IOException", e);
        } catch (Throwable e) {
            Logger.error(logTag, "querySession Exception", e);
        } finally {
            try {
                searcherManager.release(ims);
            } catch (Throwable e) {
                Logger.error(logTag, "searchManager release error, e=" + e.getMessage(), e);
            }
        }

        // totalHits is 0 when no searcher was acquired or an exception stopped the search before
        // it was set.
        return new SearchResult(totalHits, conversationBuckets, searchAfterAnchor.first);
    }

    /**
     * Copies every search parameter into a fresh builder so a caller can override one field, such
     * as the conversation id, and keep the rest.
     */
    private static V2NIMMessageSearchExParams.V2NIMMessageSearchExParamsBuilder copyParamsBuilder(V2NIMMessageSearchExParams params) {
        return V2NIMMessageSearchExParams.V2NIMMessageSearchExParamsBuilder.builder()
                .withConversationId(params.getConversationId())
                .withKeywordList(params.getKeywordList())
                .withKeywordMatchType(params.getKeywordMatchType())
                .withSenderAccountIds(params.getSenderAccountIds())
                .withMessageTypes(params.getMessageTypes())
                .withMessageSubtypes(params.getMessageSubtypes())
                .withSearchStartTime(params.getSearchStartTime())
                .withSearchTimePeriod(params.getSearchTimePeriod())
                .withLimit(params.getLimit())
                .withSearchDirection(params.getDirection())
                .withSearchStrategy(params.getStrategy())
                .withPageToken(params.getPageToken());
    }

    /**
     * The time range uses the third argument as its lower bound and the second as its upper bound,
     * both inclusive. The record type is always 65536, whatever the caller has in mind.
     */
    private BooleanQuery buildMessageQuery(V2NIMMessageSearchExParams params, long end, long begin) throws ParseException {
        List<String> keywordList = params.getKeywordList();

        BooleanQuery.Builder builder = new BooleanQuery.Builder();
        if (!TextUtils.isEmpty(params.getConversationId())) {
            V2NIMConversationType conversationType = V2NIMConversationIdUtil.conversationType(params.getConversationId());
            String targetId = V2NIMConversationIdUtil.conversationTargetId(params.getConversationId());


            // The conversation id is turned into the index's session id form through its type and
            // target id, so that it can match the SESSION_ID field.
            String sessionId = IndexRecordHelper.buildSessionId(MessageConverter.toSessionType(conversationType), targetId);

            TermQuery sessionQuery = new TermQuery(new Term(IndexFields.SESSION_ID, sessionId));
            // FILTER clauses limit which documents match without adding to the score.
            builder.add(sessionQuery, BooleanClause.Occur.FILTER);
        }

        TermQuery typeQuery = new TermQuery(new Term(IndexFields.TYPE, Long.valueOf(65536L).toString()));
        builder.add(typeQuery, BooleanClause.Occur.FILTER);

        Query timeQuery = NumericRangeQuery.newLongRange(IndexFields.TIME, begin, end, true, true);
        builder.add(timeQuery, BooleanClause.Occur.MUST);

        if (keywordList != null && !keywordList.isEmpty()) {
            BooleanQuery.Builder childBuilder = new BooleanQuery.Builder();
            // One keyword is always required. With several keywords, the ADD match type requires
            // all of them; any other match type makes them SHOULD, and a query with only SHOULD
            // clauses needs at least one of them to match.
            BooleanClause.Occur keywordOcc = BooleanClause.Occur.MUST;
            if (keywordList.size() == 1) {
                keywordOcc = BooleanClause.Occur.MUST;
            } else {
                if (params.getKeywordMatchType() == V2NIMSearchKeywordMathType.V2NIM_SEARCH_KEYWORD_MATH_TYPE_ADD) {
                    keywordOcc = BooleanClause.Occur.MUST;
                } else {
                    keywordOcc = BooleanClause.Occur.SHOULD;
                }
            }

            for (String item : keywordList) {
                BooleanQuery.Builder bv = new BooleanQuery.Builder();
                // Every segment of a keyword is MUST, so a keyword matches only when all of its
                // segments match: a segment flagged true as an exact phrase, otherwise as a
                // TEXT-term prefix.
                List<Pair<String, Boolean>> parts = KeywordSegmenter.getInstance().segment(item);
                for (final Pair<String, Boolean> part : parts) {
                    if (part.second) {
                        PhraseQuery phraseQuery = phraseQuery(part.first);
                        bv.add(phraseQuery, BooleanClause.Occur.MUST);
                    } else {
                        PrefixQuery prefixQuery = new PrefixQuery(new Term(IndexFields.TEXT, part.first));
                        bv.add(prefixQuery, BooleanClause.Occur.MUST);
                    }
                }

                BooleanQuery query = bv.build();
                childBuilder.add(query, keywordOcc);
            }

            BooleanQuery keywordQuery = childBuilder.build();
            // The keyword group is added as a single MUST clause, so the OR-ing of keywords stays
            // inside the group and does not loosen the session, type and time limits.
            builder.add(keywordQuery, BooleanClause.Occur.MUST);
        }

        BooleanQuery query = builder.build();
        return query;
    }

    /**
     * startId is a 1-based page index, and values below 1 become page 1. The page's start point is
     * found by running the search again for all earlier pages, so later pages cost more.
     */
    public synchronized List<NIMIndexRecord> querySessionPage(long type, String keywords, String sessionId, int startId, int limit) {
        if (startId <= 0) {
            startId = 1;
        }
        if (limit <= 0) {
            limit = maxPageSize;
        }
        Sort sort = timeDescendingSort();
        IndexSearcher ims = acquireSearcher();
        List<NIMIndexRecord> records = null;
        try {
            Logger.info(logTag, "querySessionPage keyword=" + keywords + ", pageIndex=" + startId + ", pageSize=" + limit);
            BooleanQuery query = buildSessionQuery(type, keywords, sessionId);
            if (ims != null) {
                ScoreDoc endDocAnchor = getPageAnchor(startId, limit, query, sort, ims);
                // A null anchor, as for page 1, makes searchAfter act like a plain search from the
                // newest hit.
                TopDocs topDocs = ims.searchAfter(endDocAnchor, query, limit, sort, false, false);
                records = toRecords(topDocs, ims);
            }
        } catch (ParseException pe) {
            Logger.error(logTag, "querySessionPage parse error", pe);
        } catch (IOException e) {
            Logger.error(logTag, "querySessionPage error", e);
        } finally {
            try {
                if (ims != null) {
                    searcherManager.release(ims);
                }
            } catch (IOException e) {
                Logger.error(logTag, "searchManager release error, e=" + e.getMessage(), e);
            }
        }
        return records;
    }

    /**
     * anchor.doc must hold the ScoreDoc of the last record of the previous page; without one the
     * search starts from the first page.
     */
    public synchronized List<NIMIndexRecord> querySessionNextPage(long type, String keywords, String sessionId, NIMIndexRecord anchor, int limit) {
        if (limit <= 0) {
            limit = maxPageSize;
        }
        Sort sort = timeDescendingSort();
        List<NIMIndexRecord> records = null;
        ScoreDoc endDocAnchor = null;
        if (anchor != null && anchor.doc != null) {
            endDocAnchor = (ScoreDoc) anchor.doc;
        }
        IndexSearcher ims = acquireSearcher();
        try {
            Logger.info(logTag, "querySessionNextPage keyword=" + keywords);
            BooleanQuery query = buildSessionQuery(type, keywords, sessionId);
            if (ims != null) {
                TopDocs topDocs = ims.searchAfter(endDocAnchor, query, limit, sort, false, false);
                records = toRecords(topDocs, ims);
            }
        } catch (ParseException e) {
            e.printStackTrace();
            Logger.error(logTag, "querySessionNextPage parse error", e);
        } catch (IOException e) {
            e.printStackTrace();
            Logger.error(logTag, "querySessionNextPage error", e);
        } finally {
            try {
                if (ims != null) {
                    searcherManager.release(ims);
                }
            } catch (IOException e) {
                Logger.error(logTag, "searchManager release error, e=" + e.getMessage(), e);
            }
        }
        return records;
    }

    /**
     * Returns 0 when no searcher is available or the query fails. Asking for Integer.MAX_VALUE
     * hits is only a way to read totalHits.
     */
    public synchronized int countSessionMatches(long type, String keywords, String sessionId) {
        int count = 0;
        IndexSearcher ims = acquireSearcher();
        try {
            BooleanQuery query = buildSessionQuery(type, keywords, sessionId);
            if (ims != null) {
                TopDocs result = ims.search(query, Integer.MAX_VALUE);
                count = result.totalHits;
                if (LogSwitch.isEnabled()) {
                    Log.i(logTag, "total match count=" + result.totalHits);
                }
            }
        } catch (ParseException pe) {
            pe.printStackTrace();
            if (LogSwitch.isEnabled()) {
                Logger.error(logTag, "querySessionMatchCount parse error", pe);
            }
        } catch (IOException e) {
            if (LogSwitch.isEnabled()) {
                Logger.error(logTag, "querySessionMatchCount error", e);
            }
        } finally {
            try {
                if (ims != null) {
                    searcherManager.release(ims);
                }
            } catch (IOException e) {
                if (LogSwitch.isEnabled()) {
                    Logger.error(logTag, "searchManager release error, e=" + e.getMessage(), e);
                }
            }
        }
        return count;
    }

    /**
     * Rounds the page count up: 25 matches with pageSize 10 give 25 % 10 = 5, which is non-zero,
     * so 2 + 1 = 3 pages. 0 matches give 0 pages, and a non-positive pageSize counts all matches
     * as one page.
     */
    public synchronized int countSessionPages(long type, String keywords, String sessionId, int pageSize) {
        int pageCount = 0;
        if (pageSize <= 0) {
            pageSize = Integer.MAX_VALUE;
        }
        int count = countSessionMatches(type, keywords, sessionId);
        pageCount = (count % pageSize == 0) ? count / pageSize : count / pageSize + 1;
        return pageCount;
    }


    // last doc of the previous page; null for the first page
    private ScoreDoc getPageAnchor(int pageIndex, int pageSize, BooleanQuery query, Sort sort, IndexSearcher ims) throws IOException {
        ScoreDoc endDoc = null;
        // Page 1 has nothing before it, so the first page needs no search at all.
        if (pageIndex == 1) {
            return null;
        }

        // For page 3 of size 10, startFrom is 20 and the anchor is the 20th hit, scoreDocs[19]. If
        // only 15 hits exist, startFrom is clamped to 15 and the anchor becomes the last hit, so
        // the following page comes back empty.
        int startFrom = pageSize * (pageIndex - 1);
        TopDocs topDocs = ims.search(query, startFrom, sort, false, false);
        startFrom = startFrom > topDocs.totalHits ? topDocs.totalHits : startFrom;
        if (startFrom == 0) {
            return null;
        }
        endDoc = topDocs.scoreDocs[startFrom - 1];
        return endDoc;
    }

    /**
     * keywords must not be null, because trim is called on it. Every segment becomes a MUST
     * clause, and the session filter is added only when sessionId is non-null.
     */
    private BooleanQuery buildSessionQuery(long type, String keywords, String sessionId) throws ParseException {
        keywords = keywords.trim();
        BooleanQuery.Builder builder = new BooleanQuery.Builder();

        if (sessionId != null) {
            TermQuery sessionQuery = new TermQuery(new Term(IndexFields.SESSION_ID, sessionId));
            builder.add(sessionQuery, BooleanClause.Occur.FILTER);
        }

        TermQuery typeQuery = new TermQuery(new Term(IndexFields.TYPE, Long.valueOf(type).toString()));
        builder.add(typeQuery, BooleanClause.Occur.FILTER);

        List<Pair<String, Boolean>> parts = KeywordSegmenter.getInstance().segment(keywords);
        for (final Pair<String, Boolean> part : parts) {
            if (part.second) {
                PhraseQuery phraseQuery = phraseQuery(part.first);
                builder.add(phraseQuery, BooleanClause.Occur.MUST);
            } else {
                PrefixQuery prefixQuery = new PrefixQuery(new Term(IndexFields.TEXT, part.first));
                builder.add(prefixQuery, BooleanClause.Occur.MUST);
            }
        }

        BooleanQuery query = builder.build();
        return query;
    }

    /**
     * Sorts by the TIME field as a long in reverse, which puts the newest first; every query and
     * page method uses this same order, which searchAfter anchors depend on.
     */
    private Sort timeDescendingSort() {
        return new Sort(new SortField(IndexFields.TIME, SortField.Type.LONG, true));
    }

    /**
     * Returns null when topDocs is null; otherwise one record per returned hit, kept in search
     * order.
     */
    private List<NIMIndexRecord> toRecords(TopDocs topDocs, IndexSearcher ims) throws IOException {
        if (topDocs == null) {
            return null;
        }

        List<NIMIndexRecord> records = new ArrayList<>(topDocs.scoreDocs.length);
        for (ScoreDoc doc : topDocs.scoreDocs) {
            Document document = ims.doc(doc.doc);
            NIMIndexRecord record = IndexDocumentMapper.toRecord(document, doc);
            records.add(record);
        }
        return records;
    }


    /**
     * Builds one term per character at consecutive positions with slop 0. For example, "abc"
     * becomes the terms a, b and c in a row, so it matches only text indexed one character per
     * token with these characters next to each other.
     */
    private PhraseQuery phraseQuery(String text) {
        PhraseQuery.Builder builder = new PhraseQuery.Builder();
        builder.setSlop(0);
        for (int i = 0; i < text.length(); i++) {
            builder.add(new Term(IndexFields.TEXT, "" + text.charAt(i)));
        }
        PhraseQuery query = builder.build();
        return query;
    }

    public static boolean isAvailable() {
        return true;
    }

    /**
     * One conversation's slice of a search result. messages is the list passed in, and
     * querySessionMessages adds to it through getMessages; hitCount is set after construction and
     * stays 0 until then.
     */
    public static class ConversationBucket {
        private final String conversationId;
        private final List<MessageImpl> messages;
        private int hitCount;

        public ConversationBucket(String conversationId, List<MessageImpl> messages) {
            this.conversationId = conversationId;
            this.messages = messages;
        }

        public String getConversationId() {
            return conversationId;
        }

        public List<MessageImpl> getMessages() {
            return messages;
        }

        public void setHitCount(int hitCount) {
            this.hitCount = hitCount;
        }

        public int getHitCount() {
            return hitCount;
        }
    }

    /**
     * total is the overall hit count for the search, and seqId is the id of the last message
     * returned; passing it back to querySessionMessages fetches the next page.
     */
    public static class SearchResult {
        private final int total;
        private final List<ConversationBucket> groups;
        private final long seqId;

        public SearchResult(int total, List<ConversationBucket> groups, long seqId) {
            this.total = total;
            this.groups = groups;
            this.seqId = seqId;
        }

        public int getTotal() {
            return total;
        }

        public List<ConversationBucket> getGroups() {
            return groups;
        }

        public long getSeqId() {
            return seqId;
        }
    }
}
