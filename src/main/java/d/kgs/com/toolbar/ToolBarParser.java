/*
 * Loads the item definitions for ToolBarPanel: the raw resource is read whole as UTF-8 text, then
 * Gson turns the JSON array into a list of ToolBar objects.
 */
package d.kgs.com.toolbar;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class ToolBarParser {

    private static final String TAG = ToolBarParser.class.getName();

    /**
     * Copies the stream into a string in 1024-char chunks. A read error is printed, and whatever
     * text was read so far is returned; the stream is closed in the finally block either way.
     */
    private static String GetToolBarJson(Context context, int jsonId) {

        InputStream resourceStream = context.getResources().openRawResource(jsonId);
        Writer writer = new StringWriter();

        char[] buffer = new char[1024];

        try {
            Reader reader = new BufferedReader(new InputStreamReader(resourceStream, StandardCharsets.UTF_8));

            int n;

            while ((n = reader.read(buffer)) != -1) {

                writer.write(buffer, 0, n);

            }
        } catch (UnsupportedEncodingException e) {

            e.printStackTrace();

        } catch (IOException e) {

            e.printStackTrace();

        } finally {

            try {
                resourceStream.close();
            } catch (IOException e) {

                e.printStackTrace();

            }

        }
        return writer.toString();
    }


    public static List<ToolBar> getToolbarList(Context context, int itemsJSONId) {
        String str = GetToolBarJson(context, itemsJSONId);
        Log.d(TAG, "Toolbar data: " + str);
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds ToolBar
        // objects rather than maps.
        Type structType = new TypeToken<List<ToolBar>>() {
        }.getType();
        List<ToolBar> toolBarList = gson.fromJson(str, structType);
        return toolBarList;

    }

}
