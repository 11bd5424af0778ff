// Stand-in for the maker's plugin kit: the app's database and its Lucene text index.
package top.myrest.myflow.db

import java.nio.file.Paths
import org.apache.lucene.analysis.standard.StandardAnalyzer
import org.apache.lucene.document.Document
import org.apache.lucene.document.Field
import org.apache.lucene.document.StoredField
import org.apache.lucene.document.StringField
import org.apache.lucene.document.TextField
import org.apache.lucene.index.DirectoryReader
import org.apache.lucene.index.IndexWriter
import org.apache.lucene.index.IndexWriterConfig
import org.apache.lucene.index.Term
import org.apache.lucene.search.BooleanClause.Occur
import org.apache.lucene.search.BooleanQuery
import org.apache.lucene.search.IndexSearcher
import org.apache.lucene.search.TermQuery
import org.apache.lucene.search.WildcardQuery
import org.apache.lucene.store.FSDirectory
import org.dizitart.no2.Nitrite
import org.dizitart.no2.NitriteId
import org.dizitart.no2.fulltext.TextIndexingService

object MyDb {
    lateinit var db: Nitrite
}

/** Nitrite's full-text index kept by Lucene under dir; a search matches any of its words, `*` as a wildcard. */
class NitriteLuceneService(dir: String) : TextIndexingService {
    private val writer = IndexWriter(FSDirectory.open(Paths.get(dir, "text-index")), IndexWriterConfig(StandardAnalyzer()))

    private fun key(id: NitriteId, field: String) = Term("key", "${id.idValue}:$field")

    override fun createIndex(id: NitriteId, field: String, text: String) = updateIndex(id, field, text)

    override fun updateIndex(id: NitriteId, field: String, text: String) {
        val document = Document()
        document.add(StringField("key", key(id, field).text(), Field.Store.NO))
        document.add(StringField("field", field, Field.Store.NO))
        document.add(StoredField("id", id.idValue))
        document.add(TextField("text", text, Field.Store.NO))
        writer.updateDocument(key(id, field), document)
    }

    override fun deleteIndex(id: NitriteId, field: String, text: String) {
        writer.deleteDocuments(key(id, field))
    }

    override fun deleteIndexesByField(field: String) {
        writer.deleteDocuments(Term("field", field))
    }

    override fun searchByIndex(field: String, searchString: String): Set<NitriteId> {
        val words = BooleanQuery.Builder()
        searchString.lowercase().split(' ').filter { it.isNotBlank() }.forEach {
            words.add(if ('*' in it) WildcardQuery(Term("text", it)) else TermQuery(Term("text", it)), Occur.SHOULD)
        }
        val query = BooleanQuery.Builder().add(TermQuery(Term("field", field)), Occur.MUST).add(words.build(), Occur.MUST).build()
        DirectoryReader.open(writer).use { reader ->
            val searcher = IndexSearcher(reader)
            return searcher.search(query, maxOf(1, reader.maxDoc())).scoreDocs.map {
                NitriteId.createId(searcher.storedFields().document(it.doc).getField("id").numericValue().toLong())
            }.toSet()
        }
    }

    override fun drop() {
        writer.deleteAll()
        writer.commit()
    }

    override fun clear() {
        writer.deleteAll()
    }

    override fun commit() {
        writer.commit()
    }

    override fun close() = writer.close()
}
