package com.netease.nimlib.lucene.team.index;

import android.text.TextUtils;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.lucene.util.ChineseTextUtils;
import com.netease.nimlib.search.segment.KeywordSegmenter;
import com.netease.nimlib.search.model.team.NIMTeamIndexRecord;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.FieldType;
import org.apache.lucene.document.LongField;
import org.apache.lucene.document.NumericDocValuesField;
import org.apache.lucene.document.SortedDocValuesField;
import org.apache.lucene.document.StoredField;
import org.apache.lucene.document.TextField;
import org.apache.lucene.index.IndexOptions;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.util.BytesRef;

public class RecordDocumentMapper {
    /**
     * Field field type for store.
     */
    private static final FieldType fieldType = new FieldType();

    static {
        // DOCS records only which documents hold a term, with no frequencies or positions, which
        // is enough for exact matching on ids and types.
        fieldType.setIndexOptions(IndexOptions.DOCS);
        // Untokenized keeps the whole value as one term, so a lookup must use the full string;
        // stored lets toRecord read it back from a hit.
        fieldType.setTokenized(false);
        fieldType.setStored(true);
    }


    /**
     * Convert a NIMTeamIndexRecord to Document.
     *
     * @param record a NIMTeamIndexRecord to be converted.
     * @return Document converted from NIMTeamIndexRecord
     */
    public static final Document toDocument(NIMTeamIndexRecord record) {
        Document doc = new Document();
        // The data id is derived from type and id by NIMTeamIndexRecord.generateDataId and is
        // added both as an exact-match term and as doc values.
        String dataId = NIMTeamIndexRecord.generateDataId(record.type, record.id);
        Field dataIdField = new Field(IndexFields.dataId, dataId, fieldType);
        // The doc-values copies of dataid, id and time are per-document column values that sorting
        // reads, kept apart from the stored and indexed copies.
        SortedDocValuesField dataIdDocValuesField = new SortedDocValuesField(IndexFields.dataId, new BytesRef(dataId.getBytes()));
        // type is stored as its decimal string and parsed back with Long.parseLong in toRecord.
        Field typeField = new Field(IndexFields.type, String.valueOf(record.type), fieldType);
        Field idField = new Field(IndexFields.id, record.id, fieldType);
        SortedDocValuesField idDocValuesField = new SortedDocValuesField(IndexFields.id, new BytesRef(record.id.getBytes()));
        // LongField indexes time numerically for range queries and also stores it so toRecord can
        // read it back.
        LongField timeField = new LongField(IndexFields.time, record.time, Field.Store.YES);
        NumericDocValuesField timeDocValuesField = new NumericDocValuesField(IndexFields.time, record.time);
        // The segmented name is indexed but not stored; the original name is kept separately in a
        // stored-only field that is not searchable.
        TextField contentField = new TextField(IndexFields.content, contentWords(record), Field.Store.NO);
        StoredField nameField = new StoredField(IndexFields.name, record.name);

        doc.add(dataIdField);
        doc.add(dataIdDocValuesField);
        doc.add(typeField);
        doc.add(idField);
        doc.add(idDocValuesField);
        doc.add(timeField);
        doc.add(timeDocValuesField);
        doc.add(contentField);
        doc.add(nameField);

        // 关键：给群名建立拼音索引
        if (LuceneSupport.isTeamIndexEnabled()) {
            String pinyin = buildPinyinString(record.name);
            if (!TextUtils.isEmpty(pinyin)) {
                // content_pinyin is added only for a non-empty pinyin string, so names that yield
                // none get no such field.
                doc.add(new TextField("content_pinyin", pinyin, Field.Store.NO));
            }
        }
        return doc;
    }

    public static final NIMTeamIndexRecord toRecord(Document doc, ScoreDoc score) {
        return toRecord(doc, 1, score);
    }

    /**
     * Convert a Document to NIMTeamIndexRecord.
     *
     * @param doc    a Document to be converted.
     * @param maxNum not used.
     * @param score  the match item of this doc.
     * @return a NIMTeamIndexRecord converted from Document.
     */
    private static final NIMTeamIndexRecord toRecord(Document doc, int maxNum, ScoreDoc score) {
        NIMTeamIndexRecord record = new NIMTeamIndexRecord();
        record.type = Long.parseLong(doc.get(IndexFields.type));
        record.id = doc.get(IndexFields.id);
        record.time = Long.parseLong(doc.get(IndexFields.time));
        record.name = doc.get(IndexFields.name);
        record.doc = score;
        return record;
    }

    /**
     * Return the searchable portion of this record. Currently this is the
     * segmented name of the record.
     *
     * @param record a NIMTeamIndexRecord to index
     * @return a String to search
     */
    private static final String contentWords(NIMTeamIndexRecord record) {
        ArrayList<String> words = KeywordSegmenter.getInstance().segment(record.name, true);
        // Words are joined by single spaces and trimmed, e.g. ["ab", "cd"] gives "ab cd"; an empty
        // word list gives "".
        StringBuilder sb = new StringBuilder();
        for (String word : words) {
            sb.append(word);
            sb.append(" ");
        }
        return sb.toString().trim();
    }

    private static String buildPinyinString(String text) {
        // A null or empty name gives "", and so does any name that ChineseTextUtils.isChinese
        // rejects.
        if (TextUtils.isEmpty(text)) return "";
        try {

            if (!ChineseTextUtils.isChinese(text)) return "";
            // LinkedHashSet drops duplicates while keeping full pinyin ahead of initials, e.g.
            // tokens " Abc " and "ab" give "abc ab", and two tokens that both normalize to "abc"
            // give just "abc".
            Set<String> set = new LinkedHashSet<>();
            List<String> tokens = pinyinTokens(text);
            for (String t : tokens) {
                String n = normalize(t);
                if (isIndexable(n)) set.add(n);
            }
            StringBuilder sb = new StringBuilder();
            for (String t : set) {
                if (sb.length() > 0) sb.append(' ');
                sb.append(t);
            }
            return sb.toString();
        } catch (Throwable t) {
            Logger.e("LuceneTeamDocConverter", "buildPinyinTokenString error for name: " + text, t);
            return "";
        }
    }

    private static List<String> pinyinTokens(String text) {
        List<String> out = new ArrayList<>();
        if (TextUtils.isEmpty(text)) return out;

        try {
            // 全拼
            String pinyin = ChineseTextUtils.getFullPinyin(text);
            if (!TextUtils.isEmpty(pinyin)) {
                out.add(pinyin);
            }
            // 首字母
            String initials = ChineseTextUtils.getInitialsPinyin(text);
            if (!TextUtils.isEmpty(initials)) {
                out.add(initials);
            }
        } catch (Throwable t) {
            // A failure after the full pinyin was added discards it too, so the result is never a
            // partial list.
            Logger.e("LuceneTeamDocConverter", "safeGetPinyinTokens error: " + text, t);
            // 拼音失败就返回空，不影响基础字段
            return new ArrayList<>();
        }

        return out;
    }

    /**
     * Trimming and lower-casing make case and spacing variants equal before they reach the
     * de-duplicating set.
     */
    private static String normalize(String raw) {
        if (raw == null) {
            return "";
        } else {
            return raw.trim().toLowerCase();
        }
    }

    private static boolean isIndexable(String v) {
        // Empty tokens, including nulls that normalize turned into "", are never indexed.
        if (TextUtils.isEmpty(v)) return false;

        for (int i = 0; i < v.length(); i++) {
            char c = v.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= '0' && c <= '9')) {
                return true;
            }
        }

        return true;
    }
}
