package biblia.jfa.gratis.gerareacazia;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class ServoRessur extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
