/*
 * Holds the file name, source URL and integer identifier of one download, read back through
 * getters.
 */
package app.download

class DownloadItem(private var fileName:String, private var url:String, private var identifier:Int) {

    fun getFileName():String{
        return fileName
    }

    fun getUrl():String{
        return url
    }

    fun getIdentifier():Int{
        return identifier
    }
}
