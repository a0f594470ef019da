package com.netease.nimlib.lucene.index;

import com.netease.nimlib.search.model.NIMIndexRecord;
import com.netease.nimlib.search.segment.KeywordSegmenter;

import java.util.ArrayList;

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

public class IndexDocumentMapper {

    /**
     * Shared, untokenized, stored field type: each value is indexed as one whole term with
     * document ids only, so it can be matched exactly and read back by name.
     */
    private static final FieldType fieldType = new FieldType();

    static {
        fieldType.setIndexOptions(IndexOptions.DOCS);
        fieldType.setTokenized(false);
        fieldType.setStored(true);
    }

    /**
     * 把一条NIMIndexRecord记录转换为Lucene的Document
     *
     * @param record NIMIndexRecord
     * @return Document
     */
    public final static Document toDocument(NIMIndexRecord record) {
        Document doc = new Document();
        // 转成String存储
        Field type = new Field(IndexFields.TYPE, Long.valueOf(record.type).toString(), fieldType);
        // Stored only, not indexed, so subtype can be read back but not searched on.
        Field subtype = new StoredField(IndexFields.SUBTYPE, record.subtype);
        // 转String存储
        Field dataid = new Field(IndexFields.DATA_ID, Long.valueOf(record.dataid).toString(), fieldType);
        // SessionID
        Field id = new Field(IndexFields.ID, record.id, fieldType);
        // Second field under the same ID name that holds doc values for sorting or grouping; the
        // indexed and stored ID field above is still needed for exact matching.
        SortedDocValuesField idSorted = new SortedDocValuesField(IndexFields.ID, new BytesRef(record.id.getBytes()));
        // 消息时间
        Field time = new LongField(IndexFields.TIME, record.time, Field.Store.YES);
        NumericDocValuesField timeNumeric = new NumericDocValuesField(IndexFields.TIME, record.time);
        // 内容索引专用
        Field textField = new TextField(IndexFields.TEXT, buildContent(record), Field.Store.NO);
        Field content = new StoredField(IndexFields.CONTENT, record.content);

        doc.add(type);
        doc.add(subtype);
        doc.add(dataid);
        doc.add(id);
        doc.add(idSorted);
        doc.add(time);
        doc.add(timeNumeric);
        doc.add(textField);
        doc.add(content);
        return doc;
    }

    /**
     * 把一条Lucene的Document记录转换为NIMIndexRecord
     *
     * @param doc Document
     * @return NIMIndexRecord
     */
    public final static NIMIndexRecord toRecord(Document doc, int count) {
        return createRecord(doc, count, null);
    }

    /**
     * 把一条Lucene的Document记录转换为NIMIndexRecord
     *
     * @param doc      Document
     * @param scoreDoc ScoreDoc
     * @return NIMIndexRecord
     */
    public final static NIMIndexRecord toRecord(Document doc, ScoreDoc scoreDoc) {
        return createRecord(doc, 1, scoreDoc);
    }

    /**
     * Parses the stored string values back into numbers. doc.get returns null for a missing field,
     * and Long.parseLong then throws, so every document must carry TYPE, SUBTYPE, DATA_ID and
     * TIME.
     */
    private final static NIMIndexRecord createRecord(Document doc, int count, ScoreDoc scoreDoc) {
        NIMIndexRecord record = new NIMIndexRecord();
        record.type = Long.parseLong(doc.get(IndexFields.TYPE));
        record.subtype = Long.parseLong(doc.get(IndexFields.SUBTYPE));
        record.dataid = Long.parseLong(doc.get(IndexFields.DATA_ID));
        // SessionID
        record.id = doc.get(IndexFields.ID);
        // 消息时间
        record.time = Long.parseLong(doc.get(IndexFields.TIME));
        record.content = doc.get(IndexFields.CONTENT);
        // 命中数
        record.count = count;
        // 专用于搜索中的分页查询
        record.doc = scoreDoc;
        return record;
    }

    /**
     * Joins the segmenter's terms with single spaces so that adjacent terms stay separate tokens,
     * for example "a","b" becomes "a b" after trim drops the trailing space. An empty term list
     * gives "".
     */
    private final static String buildContent(NIMIndexRecord record) {
        // 分词
        ArrayList<String> terms = KeywordSegmenter.getInstance().segment(record.content, true);
        //   避免term之间出现连接, 在后面加空格
        StringBuilder builder = new StringBuilder();
        for (String term : terms) {
            builder.append(term).append(" ");
        }
        return builder.toString().trim();
    }

}
